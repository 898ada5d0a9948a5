package com.selnevio.activity.contacts.list;

import com.selnevio.activity.R;
import com.selnevio.lib.utils.utils.ActionBarUtil;
import com.slidingmenu.lib.j;

final class MenuClosedListener implements j {
    final MainActivity activity;

    MenuClosedListener(MainActivity activity) {
        this.activity = activity;
    }

    final public void a()
    {
        MainActivity.menuClosed = true;
        if (!ActionBarUtil.isIconSet(activity, R.drawable.icon_org_close))
          activity.getSupportActionBar().setIcon(R.drawable.icon_org_close);
        if (activity.groupListChanged) {
          activity.groupListChanged = false;
          MainActivity.groupAdapter.notifyDataSetInvalidated();
        }
    }
}
