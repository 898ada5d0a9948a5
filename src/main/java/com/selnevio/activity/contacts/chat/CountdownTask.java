package com.selnevio.activity.contacts.chat;

import java.util.TimerTask;

/** 倒计时计时器任务
 * 
 *
 */
final class CountdownTask extends TimerTask {
	final ChatActivity activity;

	CountdownTask(ChatActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.recordMaxSeconds--;
		(new StringBuilder("recLen--")).append(activity.recordMaxSeconds).toString();
		if (activity.recordMaxSeconds <= 0) {
			activity.handler.sendEmptyMessage(13);
		}
	}
}
