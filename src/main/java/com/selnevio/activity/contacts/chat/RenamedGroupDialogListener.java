package com.selnevio.activity.contacts.chat;

import android.content.DialogInterface;

/** "您曾创建过相同成员的群…": on to that chat (as on success). */
final class RenamedGroupDialogListener implements DialogInterface.OnClickListener {
	private final AddGroupMemberHandler handler;

	RenamedGroupDialogListener(AddGroupMemberHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.sendEmptyMessage(0);
	}
}
