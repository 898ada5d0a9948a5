/*
 * Timer tick that lowers the activity's remaining recording seconds by one. It does not cancel
 * itself, so once the count reaches zero it posts message 13 on every tick until the timer is
 * cancelled.
 */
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
		activity.recordSecondsLeft--;
		if (activity.recordSecondsLeft <= 0) {
			activity.uiHandler.sendEmptyMessage(13);
		}
	}
}
