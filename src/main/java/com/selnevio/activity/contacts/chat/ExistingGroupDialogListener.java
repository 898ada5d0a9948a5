package com.selnevio.activity.contacts.chat;

import android.content.DialogInterface;

/** "…已创建了…包含相同的成员" / "您曾创建过相同成员的群…": on to that chat (as on success). */
final class ExistingGroupDialogListener implements DialogInterface.OnClickListener {
	private final AddGroupMemberHandler handler;

	ExistingGroupDialogListener(AddGroupMemberHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.sendEmptyMessage(0);
	}
}
