package com.selnevio.activity.account.register;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.selnevio.activity.R;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class RegisterByEmailValidClickListener implements View.OnClickListener {
	final RegisterByEmailValidActivity activity;
	
	RegisterByEmailValidClickListener(RegisterByEmailValidActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Once emailVerified is set, the stored credentials go to LoginActivity and this screen
		// finishes. Before that, a tap starts the activation login with a new dialog.
		if (activity.emailVerified) {
			Bundle bundle = new Bundle();
		    bundle.putString("username", activity.email);
		    bundle.putString("pw", activity.password);
		    ActivityUtils.startActivity(activity,
		    				LoginActivity.class,
		    				bundle,
		    				R.anim.pushin_fromright, R.anim.pushout_toleft);
		    activity.finish();
		} else {
			activity.progressDialog = ProgressDialog
					.show(activity, "请稍后", "正在登陆，请稍后");
			new Thread(activity.checkTask).start();
		}
	}
}
