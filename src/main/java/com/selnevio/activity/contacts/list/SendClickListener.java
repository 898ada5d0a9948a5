package com.selnevio.activity.contacts.list;

import android.telephony.SmsManager;
import android.view.View;
import android.widget.Toast;

import java.util.List;

/** Sends the invitation SMS to every ticked number, then closes the screen. */
final class SendClickListener implements View.OnClickListener {
	final FindLostPeopleInviteActivity activity;

	SendClickListener(FindLostPeopleInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		List<String> numbers = activity.contactAdapter.getSelectedNumbers();
		if (numbers.isEmpty()) {
			Toast.makeText(activity, "请选择要邀请的人", Toast.LENGTH_SHORT).show();
			return;
		}
		SmsManager sms = SmsManager.getDefault();
		for (String number : numbers) {
			sms.sendTextMessage(number, null, activity.inviteText, null, null);
		}
		Toast.makeText(activity, "邀请短信已发送", Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
