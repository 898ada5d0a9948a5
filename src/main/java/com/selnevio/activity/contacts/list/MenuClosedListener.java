package com.selnevio.activity.contacts.list;

import com.selnevio.activity.R;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.slidingmenu.lib.SlidingMenu;

final class MenuClosedListener implements SlidingMenu.OnClosedListener {
    final MainActivity activity;

    MenuClosedListener(MainActivity activity) {
        this.activity = activity;
    }

    final public void onClosed()
    {
        MainActivity.menuClosed = true;
        // If setHomeIcon returns false, the icon is set directly on the action bar instead.
        if (!ResourceUtils.setHomeIcon(activity, R.drawable.icon_org_close))
          activity.getSupportActionBar().setIcon(R.drawable.icon_org_close);
        if (activity.groupListChanged) {
          // The flag is reset before invalidating, so one change causes one refresh.
          activity.groupListChanged = false;
          MainActivity.groupListAdapter.notifyDataSetInvalidated();
        }
    }
}
