package com.selnevio.activity.contacts.list;

import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.slidingmenu.lib.SlidingMenu;

final class MenuOpenedListener implements SlidingMenu.OnOpenedListener {
    final MainActivity activity;

    MenuOpenedListener(MainActivity activity) {
        this.activity = activity;
    }

    final public void onOpened()
    {
      MainActivity.menuClosed = false;
      // The gid comes from the group list adapter's current selection, and the user id is passed
      // for both leading arguments.
      ExitApplication.currentGroup = MainActivity.dbHelper.getGroupInfo(MainActivity.userId, MainActivity.userId, MainActivity.groupListAdapter.getSelectedGid());
      if (!ResourceUtils.setHomeIcon(activity, R.drawable.icon_org_open))
        activity.getSupportActionBar().setIcon(R.drawable.icon_org_open);
    }
}
