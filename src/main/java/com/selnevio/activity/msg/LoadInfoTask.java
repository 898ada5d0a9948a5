/*
 * Posts message 6 to the detail activity's handler; the handler, not this thread, does the work.
 */
package com.selnevio.activity.msg;

/**
 * 打开活动后（已标为已读）更新主界面的未读角标
 */
final class LoadInfoTask implements Runnable {
	final ActivityMsgDetailActivity activity;

	LoadInfoTask(ActivityMsgDetailActivity detailActivity) {
		activity = detailActivity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(6);
	}
}
