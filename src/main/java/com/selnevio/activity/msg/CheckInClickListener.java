/*
 * Click handler that only shows a short toast telling the user they have already checked in; it
 * sends no request and changes no state.
 */
package com.selnevio.activity.msg;

import android.view.View;
import android.widget.Toast;

/**
 * 签入按钮的监听器
 */
final class CheckInClickListener implements View.OnClickListener{
	final ActivityMsgDetailActivity activity;
	
	/**
	 * 构造器
	 */
	CheckInClickListener(ActivityMsgDetailActivity detailActivity){
		this.activity=detailActivity;
	}
	@Override
	public void onClick(View v) {
		Toast.makeText(activity, "您已签到！", Toast.LENGTH_SHORT).show();
	}
}
