/*
 * Data holder for one chat message. The constructor fills the message fields; milliTime,
 * downloadStatus and voiceState start at 0 and are set later.
 */
package com.selnevio.lib.model;

/** A chat message as the chat screen lists it; kind 0 = sent by the user, 1 = received. */
public class ChatMessage {
	public int kind, chatId, fromId, type, voiceSeconds, sendState, downloadStatus, voiceState;
	public String content, attachment, avatarPath, note;
	public long sendTime, milliTime;

	/**
	 * Argument order differs from field order: sendTime comes before voiceSeconds, and sendState
	 * is last.
	 */
	public ChatMessage(int kind, String content, int chatId, int fromId, int type, long sendTime, int voiceSeconds,
			String attachment, String avatarPath, String note, int sendState) {
		this.kind = kind;
		this.content = content;
		this.chatId = chatId;
		this.fromId = fromId;
		this.type = type;
		this.sendTime = sendTime;
		this.voiceSeconds = voiceSeconds;
		this.attachment = attachment;
		this.avatarPath = avatarPath;
		this.note = note;
		this.sendState = sendState;
	}

	public int getChatId() {
		return chatId;
	}

	public int getFromId() {
		return fromId;
	}

	public int getType() {
		return type;
	}

	public long getSendTime() {
		return sendTime;
	}

	public String getContent() {
		return content;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setVoiceState(int voiceState) {
		this.voiceState = voiceState;
	}
}
