/*
 * Opens the AddGroupMember screen through ActivityUtils when the attached view is clicked, passing
 * null extras and -1 for both trailing int arguments.
 */
package com.selnevio.activity.contacts.list;

import android.view.View;

import com.selnevio.activity.contacts.chat.AddGroupMember;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class AddGroupMemberClickListener implements View.OnClickListener {
    final MainActivity activity;

    AddGroupMemberClickListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
    public void onClick(View v) {
      ActivityUtils.startActivity(activity, AddGroupMember.class, null, -1, -1);
    }
}
