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
			String tag1 = activity.tag;
			(new StringBuilder("接收到一次广播开始启动线程接收，chatid="))
					.append(activity.chatId).toString();
			long updateTime = intent.getLongExtra("update_time", 0L);

			long milli_time = intent.getLongExtra("milli_time", 0L);
			activity.db.setContentUpdateTime(activity.uid, updateTime);

			String tag = activity.tag;
			(new StringBuilder("只要数据库中sendtime大于等于：")).append(updateTime)
					.append(" milli_time:").append(milli_time).toString();
			Cursor cursor = activity.db.queryMessagesSince(
					activity.uid, activity.chatId, updateTime);
			Cursor c = cursor;
			(new StringBuilder("查询到合适数据个数：")).append(c.getCount()).toString();
			try {
				for (; c.moveToNext();) {
					int type = c.getInt(c.getColumnIndex("type"));
					int from_uid = c.getInt(c.getColumnIndex("from_uid"));
					String imagePath = activity.getAvatarPath(from_uid);
					String content = c.getString(c.getColumnIndex("content"));
					long send_time = c.getLong(c.getColumnIndex("send_time"));
					int voice_time = type == 2 ? Integer.parseInt(content) : 0;
					String attachment = c.getString(c
							.getColumnIndex("attachment"));
					long milliSecond = c.getLong(c
							.getColumnIndex("milli_time"));
					int atme = c.getInt(c.getColumnIndex("at_me"));
					if (send_time < updateTime
							|| send_time == updateTime && milliSecond < milli_time) {
						continue;
					}
					boolean shown = false; // the time can be another chat's, so rows already shown come back
					for (Object m : activity.messageList) {
						shown |= ((ChatMessage) m).getFromId() == from_uid && ((ChatMessage) m).getSendTime() == send_time;
					}
					if (shown) continue;
					activity.pendingMessage = new ChatMessage(from_uid == activity.uid ? 0 : 1, content,
							activity.chatId, from_uid, type, send_time,
							voice_time, attachment, imagePath, "", 0);
					activity.messageList.add(activity.pendingMessage);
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

						String tag2 = activity.tag;
						String s = (new StringBuilder("及时接受聊天信息----")).append(send_time)
								.toString();
						activity.nameMaps.add(nameMap);
						AtNoticeHelper.showAtNotice(activity.context, activity.nameMaps.size(),
								activity.nameMaps);
					}
				}
				activity.chatAdapter.notifyDataSetChanged();
				activity.chatListView.setSelection(activity.chatAdapter.getCount());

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
