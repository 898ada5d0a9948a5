package com.selnevio.activity.contacts.chat;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.selnevio.lib.utils.utils.ActivityUtils;

/** Hands the invitation text to the SMS app, addressed to every number in phoneList. */
final class InviteSendClickListener implements View.OnClickListener {
	private final SendMessageActivity activity;

	InviteSendClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(ActivityUtils.createSmsIntent(Uri.parse("smsto:" + TextUtils.join(";", activity.phoneList)),
				activity.messageEdit.getText().toString()));
		activity.finish();
	}
}
