/*
 * Handles the app's new-message broadcast while a chat is open. It stores the broadcast's update
 * time as the user's content update time and queries local rows for this chat since that time.
 * Each row that is not too old and not already shown is appended to messageList. Group messages
 * flagged at_me also raise an @ notice. The adapter is then refreshed and the list scrolled to the
 * end. Because onReceive runs on the main thread, it can change messageList, nameMaps and
 * pendingMessage directly.
 */
package com.selnevio.activity.contacts.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.selnevio.lib.model.ChatMessage;
import com.selnevio.notice.AtNoticeHelper;

import java.util.HashMap;

/** 广播接收类
 *
 * 接收新聊天信息的广播，并从数据库读取新到的聊天信息
 * */
final class ChatMessageReceiver extends BroadcastReceiver {
	final ChatActivity activity;

	private ChatMessageReceiver(ChatActivity activity) {
		super();
		this.activity = activity;
	}

	ChatMessageReceiver(ChatActivity chatActivity, byte unused) {
		this(chatActivity);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("cn.example.action.broadcast")) {
			// Both extras default to 0 when absent, and the time filter below then keeps every
			// queried row.
			long updateTime = intent.getLongExtra("update_time", 0L);

			long milli_time = intent.getLongExtra("milli_time", 0L);
			activity.db.setContentUpdateTime(activity.uid, updateTime);

			Cursor cursor = activity.db.queryMessagesSince(
					activity.uid, activity.chatId, updateTime);
			(new StringBuilder("查询到合适数据个数：")).append(cursor.getCount()).toString();
			try {
				for (; cursor.moveToNext();) {
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					int from_uid = cursor.getInt(cursor.getColumnIndex("from_uid"));
					String imagePath = activity.getAvatarPath(from_uid);
					String content = cursor.getString(cursor.getColumnIndex("content"));
					long send_time = cursor.getLong(cursor.getColumnIndex("send_time"));
					// A voice row's content must be numeric. Otherwise the parse throws, and the
					// Exception catch drops the remaining rows and skips the adapter refresh.
					int voice_time = type == 2 ? Integer.parseInt(content) : 0;
					String attachment = cursor.getString(cursor
							.getColumnIndex("attachment"));
					long milliSecond = cursor.getLong(cursor
							.getColumnIndex("milli_time"));
					int atme = cursor.getInt(cursor.getColumnIndex("at_me"));
					// Rows before the broadcast point are skipped. With update time 100 and milli
					// 500, a row at 100/400 is skipped, while rows at 100/600 and 101/0 are kept.
					if (send_time < updateTime
							|| send_time == updateTime && milliSecond < milli_time) {
						continue;
					}
					boolean shown = false; // the time can be another chat's, so rows already shown come back
					// A row counts as shown when any listed message has the same sender and send
					// time, so two messages from one sender in the same second count as one.
					for (Object m : activity.messageList) {
						shown |= ((ChatMessage) m).getFromId() == from_uid && ((ChatMessage) m).getSendTime() == send_time;
					}
					if (shown) continue;
					activity.pendingMessage = new ChatMessage(from_uid == activity.uid ? 0 : 1, content,
							activity.chatId, from_uid, type, send_time,
							voice_time, attachment, imagePath, "", 0);
					activity.messageList.add(activity.pendingMessage);
					// Notices are raised only in group chats. nameMaps keeps growing across
					// broadcasts, and the whole list is passed with its size each time.
					if (atme == 1 && activity.chatType == 2) {
						String nick = activity.db.getChatMemberName(
								activity.uid, activity.chatId, from_uid);
						HashMap nameMap = new HashMap();
						nameMap.put("chatId", Integer.valueOf(activity.chatId));
						nameMap.put("fromId", Integer.valueOf(from_uid));
						nameMap.put("name", nick);
						nameMap.put("dbUtil", activity.db);
						nameMap.put("loginId", Integer.valueOf(activity.uid));
						nameMap.put("send_time", Long.valueOf(send_time));
						activity.nameMaps.add(nameMap);
						AtNoticeHelper.showAtNotice(activity.context, activity.nameMaps.size(),
								activity.nameMaps);
					}
				}
				activity.chatAdapter.notifyDataSetChanged();
				// Selecting the position equal to the item count scrolls the list to its newest
				// message.
				activity.chatListView.setSelection(activity.chatAdapter.getCount());

				// The cursor is closed on the success path and in each catch.
				if (cursor != null) {
					cursor.close();
				}
			}  catch (Exception e) {
				e.printStackTrace();
				if (cursor != null)
					cursor.close();
			} catch (Throwable e) {
				if (cursor != null)
					cursor.close();
				throw e;
			}
		}
	}

}
