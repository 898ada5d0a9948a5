/*
 * Final step of password recovery, reusing ResetPwActivity's form and request: it takes uid from
 * the "uid" extra, authenticates with the "temp_token" extra instead of the stored token and old
 * password, hides the old-password field, and goes to LoginActivity on success.
 */
package com.selnevio.activity.account.managepw;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.selnevio.activity.account.register.LoginActivity;
import com.selnevio.lib.utils.utils.ActivityUtils;

/**
 * 找回密码最后一步：凭手机验证后得到的temp_token设置新密码，然后登录
 */
public class FindPwResetActivity extends ResetPwActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the uid the parent read from the database, which is why it comes after
		// super.onCreate.
		uid = getIntent().getIntExtra("uid", -1);
		oldPwInput.setVisibility(View.GONE);
	}

	@Override
	String credentials() {
		return "&temp_token=" + getIntent().getStringExtra("temp_token");
	}

	@Override
	void onReset(String password) {
		Toast.makeText(this, "密码已重置，请登录", Toast.LENGTH_SHORT).show();
		ActivityUtils.startActivity(this, LoginActivity.class, null, -1, -1);
		finish();
	}
}
