/*
 * Tracks MainActivity's ViewPager. onPageSelected stores the page index, and
 * onPageScrollStateChanged syncs the action bar tab and per-page state once scrolling stops.
 */
package com.selnevio.activity.contacts.list;

import android.support.v4.view.ViewPager;

import com.slidingmenu.lib.SlidingMenu;

final class MainPageChangeListener
    implements android.support.v4.view.ViewPager.OnPageChangeListener
{

    final MainActivity activity;
    private final SlidingMenu slidingMenu;

    public MainPageChangeListener(MainActivity activity, SlidingMenu slidingMenu)
    {
        this.activity = activity;
        this.slidingMenu = slidingMenu;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(int position)
    {
        // Only records the index; the tab and list are synced later, when the scroll state becomes
        // idle.
        activity.currentPage = position;
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
        // Runs on every scroll state change, not only when the pager is idle.
        MainActivity.updatePageState(activity);
        if(state == ViewPager.SCROLL_STATE_IDLE)
        {
            activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(activity.currentPage));
            switch(activity.currentPage)
            {
            case 0:
                // A non-name sort with at least one stored contact goes through
                // loadSortedContacts; otherwise the selected group's members are shown in name
                // order.
                if(!MainActivity.sortField.equals("name") && MainActivity.dbHelper.queryContacts(MainActivity.dbHelper.getCurrentUserId()).getCount() > 0)
                    activity.loadSortedContacts();
                else
                    MainActivity.showContacts(MainActivity.dbHelper.getGroupMembers(MainActivity.dbHelper.getCurrentUserId(), MainActivity.groupListAdapter.getSelectedGid()), MainActivity.dbHelper.getGroupMemberIndexes(MainActivity.dbHelper.getCurrentUserId(), MainActivity.groupListAdapter.getSelectedGid()));
                activity.handler.sendEmptyMessage(4);
                break;

            default:
                // Any page other than page 0 turns off touch handling above the content for the
                // sliding menu, and nothing in this listener turns it back on.
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                break;
            }
        }
    }
}
