/*
 * Click handler that opens the sort popup only when a type 2 group is selected and more than one
 * sort option exists; otherwise the click does nothing.
 */
package com.selnevio.activity.contacts.list;

import android.view.View;

final class GroupSwitchClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    GroupSwitchClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        if(MainActivity.groupListAdapter != null && MainActivity.groupListAdapter.getSelectedGroupType() == 2 && activity.sortOptions != null && activity.sortOptions.size() > 1)
            MainActivity.showSortPopup(activity);
    }
}
