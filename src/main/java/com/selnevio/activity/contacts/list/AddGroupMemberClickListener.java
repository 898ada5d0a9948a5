package com.selnevio.activity.contacts.list;

import android.view.View;

import com.selnevio.activity.contacts.chat.AddGroupMember;
import com.selnevio.lib.utils.utils.ActivityUtil;

final class AddGroupMemberClickListener implements View.OnClickListener {
    final MainActivity activity;

    AddGroupMemberClickListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
    public void onClick(View v) {
      ActivityUtil.start(activity, AddGroupMember.class, null);
    }
}
