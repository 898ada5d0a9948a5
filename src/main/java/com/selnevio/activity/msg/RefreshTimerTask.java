/*
 * Timer task that only posts message 8 to the activity's handler, moving the periodic work from
 * the timer thread to the handler's thread.
 */
package com.selnevio.activity.msg;

import java.util.TimerTask;

/**
 * 定时器任务
 */
final class RefreshTimerTask extends TimerTask{
	
	final ActivityMsgDetailActivity activity; 
	/**
	 * 构造器
	 */
	RefreshTimerTask(ActivityMsgDetailActivity detailActivity){
		activity = detailActivity;
	}
	@Override
	public void run() {
		activity.handler.sendEmptyMessage(8);
	}

}
