/*
 * Handles message 1, posted by the email activation task when it fails, on the creating thread's
 * looper. It shows an activation error, then turns the button orange with a go-to-login label.
 */
package com.selnevio.activity.account.register;

import android.os.Handler;
import android.os.Message;

import com.selnevio.activity.R;
import com.selnevio.lib.utils.utils.ResourceUtils;

final class RegisterByEmailValidHandler extends Handler {
	final RegisterByEmailValidActivity activity;
	
	RegisterByEmailValidHandler(RegisterByEmailValidActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Any other message code is ignored.
		case 1:
			ResourceUtils.showError(activity.errorLayout, activity.errorText, "请先登录邮箱激活，然后登录。");
			activity.loginText.setText("转到登录");
			activity.loginText.setBackgroundResource(R.drawable.selector_btn_orange);
			break;
		}
	}
}
