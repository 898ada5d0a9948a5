package com.selnevio.activity.contacts.chat;

/** Ties the voice download dialog's cancel button to its adapter. */
final class ChatDialogHolder {
	final ChatAdapter adapter;

	ChatDialogHolder(ChatAdapter adapter) {
		this.adapter = adapter;
	}
}
