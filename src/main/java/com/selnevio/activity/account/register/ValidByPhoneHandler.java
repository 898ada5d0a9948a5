/*
 * Handles results posted by the phone verification flow on the creating thread's looper. Every
 * message first dismisses the progress dialog, then its code picks the reaction. Most codes show
 * an error text in errorLayout. One starts the resend timer and shows a sent toast. A token error
 * returns to DesktopActivity and finishes this screen.
 */
package com.selnevio.activity.account.register;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnevio.activity.R;
import com.selnevio.activity.account.entry.DesktopActivity;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;

final class ValidByPhoneHandler extends Handler {
	final ValidByPhoneActivity activity;
	
	ValidByPhoneHandler(ValidByPhoneActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Because the dismiss comes before the switch, even an unknown code closes the dialog.
		ResourceUtils.dismissDialog(activity.progressDialog);
		switch (msg.what) {
		case ValidByPhoneActivity.tokenExpiredMsg:
			ResourceUtils.showError(activity.errorLayout, activity.errorText, "网络环境不好，请尝试登录");
			// The confirm button becomes an orange go-to-login button.
			activity.confirmText.setText("转到登录");
			activity.confirmText.setBackgroundResource(R.drawable.selector_btn_orange);
			break;
			
		// The resend countdown starts and any earlier error is hidden before the toast shows.
		case 65537:
			activity.startResendTimer();
			ResourceUtils.hideError(activity.errorLayout);
			Toast.makeText(activity, "发送成功！", Toast.LENGTH_LONG).show();
			break;
			
		case 65538:
			// msg.obj is joined into the text as is, so a null obj shows as the word null.
			ResourceUtils.showError(activity.errorLayout,
					activity.errorText,
					"失败!原因：" + msg.obj);
			break;
			
		case 65539:
			ResourceUtils.showError(activity.errorLayout, activity.errorText, "网络连接失败，请稍后再试");
			break;
			
		case ValidByPhoneActivity.emptyCodeMsg:
			ResourceUtils.showError(activity.errorLayout, activity.errorText, "请输入验证码");
			break;
			
		case ValidByPhoneActivity.invalidCodeLengthMsg:
			ResourceUtils.showError(activity.errorLayout, activity.errorText, "请输入4位验证码");
			break;
			
		case ValidByPhoneActivity.serverErrorMsg:
			// errorMessage is read when the message is handled, so it must be set before serverErrorMsg
			// is posted.
			ResourceUtils.showError(activity.errorLayout, activity.errorText, activity.errorMessage);
			break;
			
		case ValidByPhoneActivity.networkErrorMsg:
			ResourceUtils.showError(activity.errorLayout, activity.errorText, "网络连接失败，请稍后再试");
			break;
			
		case ValidByPhoneActivity.tokenErrorMsg:
			Toast.makeText(activity, "当前移动网络不稳定，请重新注册或登陆", Toast.LENGTH_LONG).show();
			// -1 is passed for both animations, and finish removes this screen after
			// DesktopActivity starts.
			ActivityUtils.startActivity(activity, DesktopActivity.class, null, -1, -1);
			activity.finish();
			break;
		}
	}
}
