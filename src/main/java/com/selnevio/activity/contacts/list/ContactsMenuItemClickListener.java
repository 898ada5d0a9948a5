/*
 * Handles taps in MainActivity's group menu popup. Positions 0, 1 and 2 open screens that act on
 * the selected group id, which is read from the shared groupListAdapter.
 */
package com.selnevio.activity.contacts.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.lib.utils.utils.ActivityUtils;

final class ContactsMenuItemClickListener implements AdapterView.OnItemClickListener
{

    final MainActivity activity;

    ContactsMenuItemClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Resets the adapter helper and closes the popup before the switch, so a position outside
        // 0 to 2 still dismisses the menu.
        activity.adapterHelper.reset();
        activity.groupMenuPopup.dismiss();
        switch(position)
        {
        default:
            return;

        case 0:
        {
            Intent intent = new Intent(activity, GroupSmsActivity.class);
            intent.putExtra("groupId", MainActivity.groupListAdapter.getSelectedGid());
            // Request code 3 identifies this launch in the activity's result callback.
            activity.startActivityForResult(intent, 3);
            com.selnevio.lib.data.ActivityTracker.record();
            return;
        }

        case 1:
        {
            Bundle bundle = new Bundle();
            // This screen reads the id under the key "gid", while the other two branches use
            // "groupId", so each key must match its receiving screen.
            bundle.putInt("gid", MainActivity.groupListAdapter.getSelectedGid());
            ActivityUtils.startActivity(activity, FindLostPeopleActivity.class, bundle, -1, -1);
            return;
        }

        case 2:
            Bundle bundle = new Bundle();
            bundle.putInt("groupId", MainActivity.groupListAdapter.getSelectedGid());
            ActivityUtils.startActivity(activity, AddChatMemAct.class, bundle, -1, -1);
            break;
        }
    }
}
