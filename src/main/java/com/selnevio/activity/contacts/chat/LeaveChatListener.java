/*
 * Confirm handler for leaving a chat: it dismisses quitDialog, deletes the chat's local records
 * for the user, opens MainActivity, and finishes the chat screen.
 */
package com.selnevio.activity.contacts.chat;

import android.content.DialogInterface;
import android.content.Intent;

import com.selnevio.activity.contacts.list.MainActivity;

/** 退出群会话的监听器
 *
 * 删除本地的会话记录，并返回主界面
 * */
final class LeaveChatListener implements android.content.DialogInterface.OnClickListener {
	final ChatActivity activity;

	LeaveChatListener(ChatActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.quitDialog.dismiss();			
		activity.db.deleteChat(activity.uid, activity.chatId);
		Intent intent=new Intent( activity.context,MainActivity.class);
		activity.context.startActivity(intent);
		// The screen is finished through the static ChatActivity.instance, not through the
		// activity field.
		ChatActivity.instance.finish();
	}
}
