package com.selnevio.activity.account.register;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.selnevio.activity.R;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class RegisterSubmitClickListener implements View.OnClickListener {
	final RegisterActivity activity;
	
	RegisterSubmitClickListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// If the registered flag for the current type is set, the tap goes to login with that phone or
		// email as username, instead of registering.
		if ((activity.accountType == AppConfig.TYPE_PHONE && activity.phoneRegistered) || (activity.accountType == AppConfig.TYPE_EMAIL && activity.emailRegistered)) {
			Bundle bundle = new Bundle();
			bundle.putString("username", activity.accountType == AppConfig.TYPE_PHONE ? activity.phone : activity.email);
			ActivityUtils.startActivity(activity, LoginActivity.class, bundle, R.anim.pushin_fromright, R.anim.pushout_toleft);
			activity.finish();
		} else {
			// Otherwise each tap creates a new indeterminate, non-cancelable dialog, and
			// registration runs off the UI thread.
			activity.progressDialog = ProgressDialog
					.show(activity,
						  "请稍等",
						  "正在注册，请稍等", true);
			new Thread(activity.registerThread).start();
		}
	}
}
