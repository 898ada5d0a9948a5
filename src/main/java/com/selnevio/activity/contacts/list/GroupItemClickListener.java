/*
 * Handles taps in MainActivity's group list. Tapping the already-selected row only closes the
 * group menu. Otherwise the row is highlighted, the shared selection and member info are updated,
 * and the item type picks the next step. Type 1 items carry an action code that opens another
 * screen or shows all members; any other type loads that group behind a progress dialog on a
 * background thread. All state lives in MainActivity statics and fields, which this listener and
 * the activity share.
 */
package com.selnevio.activity.contacts.list;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.setting.CreateGroupActivity;
import com.selnevio.lib.model.GroupItem2;

final class GroupItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final MainActivity activity;

    GroupItemClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        boolean alreadySelected;
        int type;
        if(MainActivity.groupListAdapter.getSelectedPosition() == position)
            alreadySelected = true;
        else
            alreadySelected = false;
        if(alreadySelected)
        {
            activity.closeGroupMenu();
            return;
        }
        GroupItem2 item = (GroupItem2)MainActivity.groupList.get(position);
        type = item.getType();
        // Only child views currently laid out are non-null, so off-screen rows keep their
        // background until the adapter redraws them.
        for(int k = 0; k < parent.getCount(); k++)
            if(parent.getChildAt(k) != null)
                parent.getChildAt(k).setBackgroundResource(R.drawable.grouplist_item_unselected);

        view.setBackgroundResource(R.drawable.grouplist_item_selected);
        // Type 1 items with action 2 or 3 only open another screen and do not move the selection;
        // for example, tapping the action 2 row keeps the previous group selected, and that gid is
        // used below.
        if(type != 1 || item.getAction() != 2 && item.getAction() != 3)
            MainActivity.groupListAdapter.setSelectedPosition(position);
        // Uses the gid after the selection update, so for action 2 or 3 rows this reloads the
        // previously selected group's member info.
        ExitApplication.currentMemberInfo = MainActivity.dbHelper.getMemberInfo(MainActivity.userId, MainActivity.userId, MainActivity.groupListAdapter.getSelectedGid());
        if(MainActivity.dbHelper.hasNewMembers(MainActivity.userId, MainActivity.groupListAdapter.getSelectedGid()))
            MainActivity.dbHelper.clearNewMembers(MainActivity.userId, MainActivity.groupListAdapter.getSelectedGid());
        if(type == 1)
        {
            int action = item.getAction();
            if(action == 2)
            {
                Intent intent = new Intent(activity, CreateGroupActivity.class);
                activity.startActivity(intent);
            } else
            if(action == 1)
            {
                activity.showingAllMembers = true;
                // Showing all members always resets sorting to name order.
                MainActivity.sortField = "name";
                MainActivity.loadMemberList(MainActivity.dbHelper.getAllMembers(MainActivity.userId));
                activity.closeGroupMenu();
                // Message 4 goes to the activity's handler; the other list reloads in this package
                // send the same code.
                activity.handler.sendEmptyMessage(4);
            } else
            if(action == 3)
            {
                Intent intent = new Intent(activity, SerchGroupActivity.class);
                activity.startActivity(intent);
            }
        } else
        {
            activity.progressDialog = ProgressDialog.show(activity, "\u8bf7\u7a0d\u7b49", "\u6b63\u5728\u521d\u59cb\u5316...");
            activity.progressDialog.setCanceledOnTouchOutside(true);
            // Message 38 is posted 1500 ms later, independent of when the load thread finishes.
            activity.handler.sendEmptyMessageDelayed(38, 1500L);
            activity.showingAllMembers = false;
            // The sort field is stored per group with the gid as a string key; a missing entry and
            // "name" both give name order.
            String field = MainActivity.sortPrefs.getString(String.valueOf(MainActivity.groupListAdapter.getSelectedGid()), "");
            if(field.equals("") || field.equals("name"))
                MainActivity.sortField = "name";
            else
                MainActivity.sortField = field;
            (new Thread(activity.loadGroupRunnable)).start();
        }
        // Rebuilds the options menu so it reflects the new selection.
        activity.invalidateOptionsMenu();
    }
}
