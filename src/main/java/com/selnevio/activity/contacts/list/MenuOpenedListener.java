package com.selnevio.activity.contacts.list;

import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.utils.utils.ActionBarUtil;
import com.slidingmenu.lib.h;

final class MenuOpenedListener implements h {
    final MainActivity activity;

    MenuOpenedListener(MainActivity activity) {
        this.activity = activity;
    }

    final public void a()
    {
      MainActivity.menuClosed = false;
      ExitApplication.currentGroup = MainActivity.dbHelper.getGroupInfo(MainActivity.uid, MainActivity.uid, MainActivity.groupAdapter.getSelectedGroup());
      if (!ActionBarUtil.isIconSet(activity, R.drawable.icon_org_open))
        activity.getSupportActionBar().setIcon(R.drawable.icon_org_open);
    }
}
