/*
 * Drives a redraw loop for the activity's snowView: each handled message invalidates the view and
 * posts the next one 100 ms later.
 */
package com.selnevio.activity.msg;

import android.os.Handler;
import android.os.Message;

final class RedrawHandler extends Handler {
	
	final ActivityMsgDetailActivity activity;
	
	/**
	 * 构造器
	 */
	RedrawHandler(ActivityMsgDetailActivity detailActivity){
		this.activity = detailActivity;
	}

	public void scheduleRedraw() {
		// Removing pending message 0 first keeps at most one redraw queued.
		removeMessages(0);
		sendMessageDelayed(obtainMessage(0),100L);
	}

	@Override
	public void handleMessage(Message message) {
		activity.snowView.invalidate();
		scheduleRedraw();
	}
	
	
}
