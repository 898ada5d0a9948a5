/*
 * Handles pull-to-refresh on the chat list by choosing whether older messages come from
 * ChatHistoryTask or from the local database.
 */
package com.selnevio.activity.contacts.chat;

import android.os.Message;

import com.selnevio.lib.view.OnRefreshListener;

final class LoadHistoryListener implements OnRefreshListener {
	private final ChatActivity activity;

	LoadHistoryListener(final ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {

		long time = activity.db
				.getEarliestSendTime(activity.uid,
						activity.chatId); // 获取当前会话最早下载到本地消息的发送时间
		// ChatHistoryTask runs when the screen already shows the earliest stored message, when
		// nothing is stored (0), or when currentViewTime is 1; otherwise the next local page is
		// loaded.
		if ((activity.currentViewTime == time) || (time == 0L)
				|| (activity.currentViewTime == 1L)) {
			new ChatHistoryTask(
					activity).execute(new String[] { "" });

		} else {
			// Local loading runs synchronously on the calling thread, with loadingHistory set only
			// around it.
			activity.loadingHistory = true;
			activity.loadLocalHistory();
			activity.loadingHistory = false;
			Message localMessage = new Message();
			localMessage.obj = activity.historyMessages;
			localMessage
					.what = 7; // 加载下载到本地的内容，并显示在UI上

			// what 7 prepends historyMessages and is queued before what 6, which stops the refresh
			// indicator.
			activity.uiHandler.sendMessage(localMessage);
			activity.uiHandler
					.sendEmptyMessage(6);
		}
	}

}
