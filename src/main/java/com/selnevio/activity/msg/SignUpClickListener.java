/*
 * Sign-up toggle handler: once the user has checked in it only shows a toast; otherwise it shows a
 * progress dialog and runs the activity's signUpRunnable on a new thread.
 */
package com.selnevio.activity.msg;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

/**
 * 报名监听器
 */
final class SignUpClickListener implements View.OnClickListener{
	final ActivityMsgDetailActivity activity;
	
	/**
	 * 构造器
	 */
	SignUpClickListener(ActivityMsgDetailActivity detailActivity){
		this.activity = detailActivity;
	}
	
	@Override
	public void onClick(View v) {
		if (!this.activity.checkedIn) {
			// The dialog is kept in progressDialog, and its text follows isSignupFlag: the
			// cancelling text if already signed up, the signing-up text otherwise.
			this.activity.progressDialog = ProgressDialog.show(this.activity, "请稍候",
					this.activity.activityInfo.isSignupFlag() ? "正在取消报名，请稍等..."
							: "正在报名，请稍等...");
			new Thread(this.activity.signUpRunnable).start();
		} else {
			Toast.makeText(this.activity, "你已签到，不能取消报名！",
					Toast.LENGTH_SHORT).show();

		}
	}
}
