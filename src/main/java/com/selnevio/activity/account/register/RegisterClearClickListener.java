/*
 * Shared click handler for the register form's three clear buttons. The clicked view's id picks
 * which input is emptied, phone, email or password, and which button is hidden.
 */
package com.selnevio.activity.account.register;

import android.view.View;

import com.selnevio.activity.R;

final class RegisterClearClickListener implements View.OnClickListener {
	final RegisterActivity activity;
	
	RegisterClearClickListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Ids other than the three clear buttons fall through with no effect.
		switch (v.getId()) {
		case R.id.register_info_form_phone_clear:
			activity.phoneInput.setText("");
			activity.phoneClear.setVisibility(View.GONE);
			break;
		case R.id.register_info_form_email_clear:
			activity.emailInput.setText("");
			activity.emailClear.setVisibility(View.GONE);
			break;
		case R.id.register_info_form_pw_clear:
			activity.pwInput.setText("");
			activity.pwClear.setVisibility(View.GONE);
			break;
		}
	}
}
