/*
 * Asks the server to send the verification code again, by voice, for the ValidByPhoneActivity it
 * is given, and reports the result through that activity's handler. During registration it
 * authenticates with the uid and the temp token stored for it; otherwise it repeats the
 * password-recovery request for the username.
 */
package com.selnevio.activity.account.register;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import org.json.JSONObject;

/**
 * 重发语音验证码：65537 发送成功，65538 失败（obj为原因），65539 网络错误
 */
final class ValidByPhoneResendRunnable implements Runnable {
	final ValidByPhoneActivity activity;

	ValidByPhoneResendRunnable(ValidByPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 注册时按uid和temp_token重发；找回密码时按手机号重新获取
		String url = activity.verifyType == ValidByPhoneActivity.registerType
				? "https://www.contacts.example/apiV2/onUserResendRegisterCode.php?uid=" + activity.userId
						+ "&temp_token=" + activity.userStore.getUserValue(activity.userId, "temp_token")
				: "https://www.contacts.example/apiV2/onUserRequestRetrivePw.php?username=" + activity.username;
		// Both endpoints get the same eid and voice flag appended here.
		url += "&eid=" + AppConfig.eid + "&voice_flag=1";
		try {
			JSONObject json = HttpRequestUtils.getJson(activity, url);
			// A response without "state" throws and is reported as 65539, the same as a network
			// failure.
			if (json.getBoolean("state")) {
				activity.handler.sendEmptyMessage(65537);
			} else {
				activity.handler.obtainMessage(65538, json.getString("error")).sendToTarget();
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(65539);
		}
	}
}
