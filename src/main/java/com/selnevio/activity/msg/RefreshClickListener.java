/*
 * Like-button handler: it disables goodIcon so repeated taps do nothing, then runs LikeMsgRunnable
 * on a new thread off the UI thread.
 */
package com.selnevio.activity.msg;

import android.view.View;

/**
 * 点击后在后台线程提交赞
 */
final class RefreshClickListener implements View.OnClickListener{
	final ActivityMsgDetailActivity activity;
	
	
	/**
	 * 构造器
	 */
	RefreshClickListener(ActivityMsgDetailActivity msgActivity){
		this.activity = msgActivity;
	}
	@Override
	public void onClick(View v) {
		activity.goodIcon.setClickable(false);
		new Thread(new LikeMsgRunnable(this.activity)).start();
				
		}

}
