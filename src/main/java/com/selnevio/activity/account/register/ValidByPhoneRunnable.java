package com.selnevio.activity.account.register;

import com.selnevio.config.AppConfig;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class ValidByPhoneRunnable implements Runnable {
	final ValidByPhoneActivity activity;
	
	ValidByPhoneRunnable(ValidByPhoneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// validateInput runs only after getUserByPhone succeeds. State 65537 selects login, and
		// loggedIn is set as soon as login() returns.
		if (activity.getUserByPhone() && activity.validateInput()) {
			ActivityUtils.stopTimer(activity.countdown);
			if (activity.state == 65537) {
				activity.login();
				AppConfig.loggedIn = true;
			} else {
				activity.register();
			}
		}
	}
}
