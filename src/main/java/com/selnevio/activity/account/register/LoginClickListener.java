/*
 * Handles the login button. In register mode it passes the typed username, password and account
 * type on to RegisterActivity and finishes this screen. Otherwise it shows a cancelable progress
 * dialog and runs loginThread on a new thread.
 */
package com.selnevio.activity.account.register;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.selnevio.activity.R;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class LoginClickListener implements View.OnClickListener {
	final LoginActivity activity;
	
	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.registerMode) {
			Bundle bundle = new Bundle();
			bundle.putString("username", activity.username);
			bundle.putString("pw", activity.password);
			bundle.putInt("type", activity.accountType);
			ActivityUtils.startActivity(activity, RegisterActivity.class, bundle, R.anim.pushin_fromright, R.anim.pushout_toleft);
			activity.finish();
		} else {
			// An existing dialog is shown again rather than created anew, so repeated taps reuse a
			// single dialog.
			if (activity.progressDialog != null) {
				activity.progressDialog.show();
			} else {
				activity.progressDialog = ProgressDialog
						.show(activity,
							  "请稍等",
							  "正在登录，请稍等...");
			}
			activity.progressDialog.setCancelable(true);
			new Thread(activity.loginThread).start();
		}
	}
}
