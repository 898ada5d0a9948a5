/*
 * Turns message codes from the registration flow into UI changes on the creating thread's looper.
 * Codes 11 to 15 report input problems: phone length, missing email, email format, password length
 * and unread agreement. Code 21 shows messageText, 22 a network failure, and 23 an account already
 * registered.
 */
package com.selnevio.activity.account.register;

import android.os.Handler;
import android.os.Message;

import com.selnevio.activity.R;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ResourceUtils;

final class RegisterHandler extends Handler {
	final RegisterActivity activity;
	
	
	RegisterHandler(RegisterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 11:
			ResourceUtils.showError(activity.errorLayout, activity.errorText, "请输入11位手机号");
			break;
			
		case 12:
			ResourceUtils.showError(activity.errorLayout, activity.errorText, "请输入邮箱");
			break;
			
		case 13:
			ResourceUtils.showError(activity.errorLayout, activity.errorText, "邮箱格式不正确");
			break;
		
		case 14:
			ResourceUtils.showError(activity.errorLayout, activity.errorText, "请输入6位以上的密码");
			break;
		
		case 15:
			ResourceUtils.showError(activity.errorLayout, activity.errorText , "注册前请先阅读用户协议");			
			break;
			
		// messageText is read only when the message is handled, so it must be assigned before code
		// 21 is sent.
		case 21:
			ResourceUtils.showError(activity.errorLayout, activity.errorText, activity.messageText);
			break;
			
		case 22:
			ResourceUtils.showError(activity.errorLayout, activity.errorText, "网络连接失败，请重试");
			break;
		
		case 23:
			// The account shown depends on accountType. Any type other than phone or email shows
			// no error, yet the button below still changes.
			if (activity.accountType == AppConfig.TYPE_PHONE) {
				ResourceUtils.showError(activity.errorLayout,
						activity.errorText,
						"您已用账号" + activity.phone + "注册，请转到登录");
			} else if (activity.accountType == AppConfig.TYPE_EMAIL) {
				ResourceUtils.showError(activity.errorLayout,
						activity.errorText,
						"您已用账号" + activity.email + "注册，请转到登录");
			}
			// This only changes the label and style. RegisterSubmitClickListener decides between
			// login and registration from phoneRegistered and emailRegistered, not from the label.
			activity.submitButton.setText(activity.goToLoginLabel);
			activity.submitButton.setBackgroundResource(R.drawable.selector_btn_orange);
			break;
		}
	}
}
