/*
 * Supplies the four fragments of MainActivity's pager. Each one is created lazily and cached in a
 * field on the activity, so the activity and the adapter share the same instances.
 */
package com.selnevio.activity.contacts.list;

import android.support.v4.app.Fragment;

import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.fragment.ChatListFragment;
import com.selnevio.activity.fragment.ContactListFragment;
import com.selnevio.activity.fragment.MsgCatListFragment;
import com.selnevio.activity.fragment.SettingsFragment;

public final class MainPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{

    final MainActivity activity;

    public MainPagerAdapter(MainActivity activity, android.support.v4.app.FragmentManager fragmentManager)
    {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int position)
    {
        // Positions 0 to 3 map to ContactListFragment, ChatListFragment, MsgCatListFragment and
        // SettingsFragment; getCount returns 4, so the default branch throws only for positions
        // the pager should never request.
        switch(position)
        {
        default:
            throw new IllegalStateException("No fragment at position " + position);

        case 0:
            if(activity.contactListFragment == null)
                activity.contactListFragment = new ContactListFragment();
            return activity.contactListFragment;

        case 1:
            // The global chat page state is set every time position 1 is requested, including when
            // the cached fragment is returned.
            ExitApplication.chatPageState = 1;
            if(activity.chatListFragment == null)
                activity.chatListFragment = new ChatListFragment();
            return activity.chatListFragment;

        case 2:
            if(activity.msgCatListFragment == null)
                activity.msgCatListFragment = new MsgCatListFragment();
            return activity.msgCatListFragment;

        case 3:
            if(activity.settingsFragment == null)
                activity.settingsFragment = new SettingsFragment();
            return activity.settingsFragment;
        }
    }

    @Override
    public final int getCount()
    {
        return 4;
    }
}
