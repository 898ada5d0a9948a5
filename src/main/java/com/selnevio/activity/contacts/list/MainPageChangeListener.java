package com.selnevio.activity.contacts.list;

import com.slidingmenu.lib.SlidingMenu;

final class MainPageChangeListener
    implements android.support.v4.view.ViewPager.OnPageChangeListener
{

    final MainActivity activity;
    private final SlidingMenu slidingMenu;

    public MainPageChangeListener(MainActivity mainactivity, SlidingMenu slidingmenu)
    {
        activity = mainactivity;
        slidingMenu = slidingmenu;
    }

    @Override
    public final void onPageScrolled(int i, float f, int j) {}

    @Override
    public final void onPageSelected(int i)
    {
        activity.currentPage = i;
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
        MainActivity.updatePageState(activity);
        if(i == 0)
        {
            activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(activity.currentPage));
            (new StringBuilder("mPos====")).append(activity.currentPage).toString();
            switch(activity.currentPage)
            {
            case 0: // '\0'
                if(!MainActivity.sortField.equals("name") && MainActivity.dbHelper.queryContacts(MainActivity.dbHelper.getCurrentUserId()).getCount() > 0)
                    activity.loadSortedContacts();
                else
                    MainActivity.showContacts(MainActivity.dbHelper.getGroupMembers(MainActivity.dbHelper.getCurrentUserId(), MainActivity.groupListAdapter.getSelectedGid()), MainActivity.dbHelper.getGroupMemberIndexes(MainActivity.dbHelper.getCurrentUserId(), MainActivity.groupListAdapter.getSelectedGid()));
                activity.handler.sendEmptyMessage(4);
                break;

            default:
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                break;
            }
        }
    }
}
