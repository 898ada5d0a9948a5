package com.selnevio.activity.contacts.chat;

import android.os.AsyncTask;

import com.selnevio.lib.model.ContactInfo;
import com.selnevio.lib.utils.adapter.MemberAdapter;

import java.util.ArrayList;

/** Loads the chat's other members from the local database into the @ list. */
final class AtMemberLoadTask extends AsyncTask<String, Void, ArrayList> {
	private final AtFunctionActivity activity;

	AtMemberLoadTask(AtFunctionActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList doInBackground(String... params) {
		ArrayList<ContactInfo> members = new ArrayList<ContactInfo>();
		for (int memberUid : activity.dbUtil.getChatMemberIds(activity.loginUid, activity.chatId)) {
			if (memberUid != activity.loginUid) {
				members.add(new ContactInfo(0, activity.dbUtil.getChatMemberName(activity.loginUid, activity.chatId,
						memberUid), null, memberUid, null));
			}
		}
		return members;
	}

	@Override
	protected void onPostExecute(ArrayList members) {
		activity.memberList = members;
		activity.adapter = new MemberAdapter(activity.context, members);
		activity.listView.setAdapter(activity.adapter);
	}
}
