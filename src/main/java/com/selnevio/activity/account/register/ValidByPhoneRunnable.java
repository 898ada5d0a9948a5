package com.selnevio.activity.account.register;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class ValidByPhoneRunnable implements Runnable {
	final ValidByPhoneActivity activity;
	
	ValidByPhoneRunnable(ValidByPhoneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// submitCode runs only after checkCode succeeds. registerType goes to the main
		// screen, and loggedIn is set as soon as goToMain returns.
		if (ValidByPhoneActivity.checkCode(activity) && activity.submitCode()) {
			ActivityUtils.stopTimer(activity.resendTimer);
			if (activity.verifyType == ValidByPhoneActivity.registerType) {
				ValidByPhoneActivity.goToMain(activity);
				AppConfig.loggedIn = true;
			} else {
				ValidByPhoneActivity.goToResetPassword(activity);
			}
		}
	}
}
