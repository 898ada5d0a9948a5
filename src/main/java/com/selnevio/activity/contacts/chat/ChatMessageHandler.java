/*
 * Turns what codes sent by the loaders and listeners into UI changes on ChatActivity: 3 appends
 * one message, 5 refreshes and scrolls to the end, 7 prepends loaded history, 6 ends
 * pull-to-refresh, 1 and 8 show dialogs, 9 maps a no-permission text to 8, and 12, 13 and 14 serve
 * voice recording. Codes not listed are ignored.
 */
package com.selnevio.activity.contacts.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.model.ChatMessage;


final class ChatMessageHandler extends Handler {
	final ChatActivity activity;

	ChatMessageHandler(final ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		// Sends the recording as a voice message with a fixed length of 60, reached through the
		// limit path in case 13.
		case 12:
			activity.sendChatMessage("60", 2, "" + activity.recordFile);
			break;

		case 14:
			// 按音量大小设置音量图标

			int volume = (Integer) msg.obj;

			// msg.obj must be an Integer; it picks one of eight icons by range, e.g. 35 falls in
			// 34 to 36 and shows volume_3, and 20 or less shows volume_0.
			if (volume <= 20) {
				activity.volumeImage
						.setImageResource(R.drawable.chat_icon_volume_0);
			} else if (20 < volume && volume <= 30) {
				activity.volumeImage
						.setImageResource(R.drawable.chat_icon_volume_1);

			} else if (30 < volume && volume <= 33) {

				activity.volumeImage
						.setImageResource(R.drawable.chat_icon_volume_2);

			} else if (33 < volume && volume <= 36) {

				activity.volumeImage
						.setImageResource(R.drawable.chat_icon_volume_3);

			} else if (36 < volume && volume <= 40) {

				activity.volumeImage
						.setImageResource(R.drawable.chat_icon_volume_4);

			} else if (40 < volume && volume <= 43) {

				activity.volumeImage
						.setImageResource(R.drawable.chat_icon_volume_5);

			} else if (43 < volume && volume <= 46) {

				activity.volumeImage
						.setImageResource(R.drawable.chat_icon_volume_6);

			} else if (46 < volume) {
				activity.volumeImage
						.setImageResource(R.drawable.chat_icon_volume_7);
			}
			
			break;
		case 13:
			activity.recordTimer.cancel();
			// Only acts while recording (state 0); setting 1 makes RecordTouchListener's finger-up
			// branch skip, since that branch requires state 0, so the clip is sent once, through
			// what 12.
			if (activity.recordState == 0) {
				activity.recordState = 1;
				// 设置清除状态

				activity.recordStatusView.setVisibility(View.GONE);
				Toast.makeText(activity.context, "录音长度已达上限", Toast.LENGTH_SHORT)
						.show();

				activity.clearRecord();

				if (activity.vibrator != null) {
					activity.vibrator.cancel();
					activity.releaseVibrator();
				}

				activity.uiHandler.sendEmptyMessage(12);

			}

			break;
		case 1:
			new AlertDialog.Builder(activity)
					.setTitle("提示")
					.setMessage("您已设置屏蔽或不接收该聊天消息，是否重新设置")
					.setPositiveButton("是",
							new OpenChatSettingListener(
									this)).setNegativeButton("否", null)
					.create().show();
			break;
		case 5:
			activity.chatAdapter.notifyDataSetChanged();
			// Selecting the item count scrolls to the last row.
			activity.chatListView.setSelection(activity.chatAdapter.getCount());

			break;
		case 3:
			// 更新聊天信息
			activity.messageList.add((ChatMessage) msg.obj);
			activity.chatAdapter.notifyDataSetChanged();
			activity.chatListView.setSelection(activity.chatAdapter.getCount());
			break;
		case 6:
			activity.chatListView.stopRefresh();
			break;
		case 7:
			// historyMessages is nulled after being prepended so a repeated what 7 does not add it
			// again.
			if (activity.historyMessages != null) {
				activity.messageList.addAll(0,
						activity.historyMessages);
				activity.chatAdapter.notifyHistoryLoaded();
				activity.historyMessages = null;
				activity.chatListView.setSelection(0);
			}

			if (activity.locateBySendTime) {
				activity.locateBySendTime = false;
				// Expects an Integer under SendTime in the global data; the list scrolls to the
				// first message with that send time and stays put if none matches.
				int sendTime = (Integer) ExitApplication.globalData
						.get("SendTime");

				for (int i = 0; i < activity.messageList.size(); i++) {
					if (((ChatMessage) activity.messageList.get(i))
							.getSendTime() == sendTime) { // 找到了相关的发送时间的定位
						activity.chatAdapter.notifyDataSetChanged();
						activity.chatListView.setSelection(i);

						break;
					}
				}
			}
			break;
		case 8:
			if (((Activity) activity.context) // 强转换成Activity
					.getParent() == null)
				activity.context = activity; // 没有父Activity时用当前Activity显示对话框
			activity.quitDialog = new AlertDialog.Builder(activity.context)
					.setTitle("提示")
					.setMessage("该群已解散或您已被踢出")
					.setNegativeButton("确定",
							new LeaveChatListener(activity)).create();
			// Not cancelable, so the dialog can only be closed through its button and
			// LeaveChatListener.
			activity.quitDialog.setCancelable(false);
			activity.quitDialog.show();

			break;

		case 9: // 没有权限时按被踢出处理
			// Only that exact text leads to the left-chat dialog; any other what 9 message is
			// ignored.
			if ("您没有权限".equals(msg.obj
					.toString())) {
				activity.uiHandler
						.sendEmptyMessage(8);
			}
			break;
		}
	}
}
