package com.selnevio.activity.contacts.chat;

import android.view.View;
import android.widget.AdapterView;

import com.selnevio.activity.ExitApplication;
import com.selnevio.lib.model.ContactInfo;

import java.util.HashMap;

/** The picked member is queued for mentioning (ExitApplication.mentionList); the chat writes "@name". */
final class AtMemberClickListener implements AdapterView.OnItemClickListener {
	private final AtFunctionActivity activity;

	AtMemberClickListener(AtFunctionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContactInfo member = (ContactInfo) activity.memberList.get(position);
		HashMap mention = new HashMap();
		mention.put("longName", member.getName());
		mention.put("longUid", member.getUserId());
		ExitApplication.mentionList.add(mention);
		activity.finish();
	}
}
