/*
 * Toggles the activity's agreed flag on each tap and swaps the checkbox image to match, so the
 * picture follows the flag.
 */
package com.selnevio.activity.account.register;

import android.view.View;

import com.selnevio.activity.R;

final class AgreementCheckListener implements View.OnClickListener {
	final RegisterActivity activity;
	
	AgreementCheckListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// The image and the flag change together, so the active icon shows only while agreed is
		// true.
		if (activity.agreed) {
			activity.agreementCheckbox.setImageResource(R.drawable.icon_radiobtn);
			activity.agreed = false;
		} else {
			activity.agreementCheckbox.setImageResource(R.drawable.icon_radiobtn_active);
			activity.agreed = true;
		}
	}
}
