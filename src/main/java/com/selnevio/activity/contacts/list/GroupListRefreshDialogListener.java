/*
 * Button handler that rebuilds the group menu from the local database. It reloads private and
 * public groups into groupDb, then replaces the shared groupList and groupListAdapter while
 * keeping the previous selection, and rebinds the list view.
 */
package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;

import com.selnevio.lib.utils.adapter.GroupListAdapter;

final class GroupListRefreshDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    GroupListRefreshDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.groupRefreshDialog.dismiss();
        MainActivity.groupDb.loadGroupMenu(MainActivity.userId, MainActivity.dbHelper.queryGroups(MainActivity.userId), 0, 0);
        MainActivity.groupDb.loadPhoneMenu(MainActivity.dbHelper.queryPublicGroups(MainActivity.userId), 0, 0);
        MainActivity.groupList = MainActivity.groupDb.getMenuItems();
        // The old adapter's selected type and gid are read before the new adapter replaces it, so
        // the selection survives the rebuild.
        MainActivity.groupListAdapter = new GroupListAdapter(activity, MainActivity.groupList,
                MainActivity.groupListAdapter.getSelectedGroupType(), MainActivity.groupListAdapter.getSelectedGid());
        activity.groupListView.setAdapter(MainActivity.groupListAdapter);
        // A list of exactly 2 entries counts as no groups here, so both group-list flags for the
        // user are stored as "0".
        if(MainActivity.groupList.size() == 2)
        {
            MainActivity.dbHelper.putUserField(MainActivity.userId, "hasgrouplist", "0");
            MainActivity.dbHelper.putUserField(MainActivity.userId, "haspgrouplist", "0");
        }
    }
}
