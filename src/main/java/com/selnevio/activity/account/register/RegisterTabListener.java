package com.selnevio.activity.account.register;

import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.selnevio.lib.config.AppConfig;

final class RegisterTabListener implements ActionBar.TabListener {
	final RegisterActivity activity;

	RegisterTabListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

	@Override
	public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tab 0 shows the phone form and tab 1 the email form. The accountType check skips showing
		// a form that is already current, and other positions do nothing.
		switch (tab.getPosition()) {
		case 0:
			if (activity.accountType != AppConfig.TYPE_PHONE) {
				activity.showPhoneForm();
			}
			break;
		case 1:
			if (activity.accountType != AppConfig.TYPE_EMAIL) {
				activity.showEmailForm();
			}
			break;
		}
	}

	@Override
	public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
}
