/*
 * Positive button of the muted-or-blocked dialog: opens ChatSettingActivity for the current chat
 * with its chatId and chatType, then closes the chat screen.
 */
package com.selnevio.activity.contacts.chat;

import android.content.DialogInterface;
import android.content.Intent;

import com.selnevio.activity.setting.ChatSettingActivity;

final class OpenChatSettingListener implements
		DialogInterface.OnClickListener {
	private final ChatMessageHandler handler;

	OpenChatSettingListener(ChatMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		Intent localIntent = new Intent(handler.activity.context,
				ChatSettingActivity.class);
		localIntent.putExtra("chatId",
				handler.activity.chatId);
		localIntent.putExtra("chatType",
				handler.activity.chatType);
		handler.activity.startActivity(localIntent);
		// Audio playback is stopped and the adapter cleared before finish is called.
		handler.activity.chatAdapter.stopPlaying();
		handler.activity.chatAdapter.clear();
		handler.activity.finish();
	}
}
