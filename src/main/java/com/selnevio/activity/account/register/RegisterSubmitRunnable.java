/*
 * Runs on a background thread after the submit tap. It reads the form, validates it, and then
 * either registers or dismisses the progress dialog when a check fails.
 */
package com.selnevio.activity.account.register;

import com.selnevio.lib.utils.utils.ResourceUtils;

final class RegisterSubmitRunnable implements Runnable {
	final RegisterActivity activity;
	
	RegisterSubmitRunnable(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.readInput();
		// readInput always runs first. isFormValid runs only if isAccountValid passes.
		if (activity.isAccountValid() && activity.isFormValid()) {
			activity.register();
		} else {
			ResourceUtils.dismissDialog(activity.progressDialog);
		}
	}
}
