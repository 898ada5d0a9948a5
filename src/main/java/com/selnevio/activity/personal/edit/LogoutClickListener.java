/*
 * On click, resets the local login state, stops the activity's services, sends the server logout
 * on a background thread, and returns to the login screen while finishing
 * BindPhoneSuccessActivity.
 */
package com.selnevio.activity.personal.edit;

import android.view.View;

import com.selnevio.activity.account.register.LoginActivity;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class LogoutClickListener implements View.OnClickListener {

    final BindPhoneSuccessActivity activity;

    LogoutClickListener(BindPhoneSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void onClick(View v) {
		// 还原到初次打开App的状态
    	// 第一步：改变开启状态
    	activity.dbHelper.setCurrentUserId(-1);
        activity.dbHelper.clearLoginInfo();
        activity.dbHelper.putSetting("first_open", "0");
		
		// 第二步
		activity.stopServices();
		
		// 第三步：后台发送注销请求
    	new Thread(activity.logoutRunnable).start();

    	// 第四步：回到登录界面，用新号码登录
    	ActivityUtils.startActivity(activity, LoginActivity.class, null, -1, -1);
    	// Finishing after LoginActivity starts keeps this screen from staying under the login
    	// screen.
    	activity.finish();
	}
}
