/*
 * Shared focus handler for the register form's phone, email and password fields. When a field
 * gains focus, its clear button appears only if the field already has text. When it loses focus,
 * the button is hidden regardless of content.
 */
package com.selnevio.activity.account.register;

import android.view.View;

import com.selnevio.activity.R;

final class RegisterFocusListener implements View.OnFocusChangeListener {
	final RegisterActivity activity;
	
	RegisterFocusListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// The view's id picks the matching clear button; other ids are ignored in both branches.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.register_info_form_phone_text:
				if (!(activity.phoneInput.getText().toString().equals(""))) {
					activity.phoneClear.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.register_info_form_email_text:
				if (!(activity.emailInput.getText().toString().equals(""))) {
					activity.emailClear.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.register_info_form_pw_text:
				if (!(activity.pwInput.getText().toString().equals(""))) {
					activity.pwClear.setVisibility(View.VISIBLE);
				}
				break;
			}
		} else {
			// Hiding on blur ignores the text, so a filled field loses its button until it is
			// focused again or edited.
			switch (v.getId()) {
			case R.id.register_info_form_phone_text:
				activity.phoneClear.setVisibility(View.GONE);
				break;
			case R.id.register_info_form_email_text:
				activity.emailClear.setVisibility(View.GONE);
				break;
			case R.id.register_info_form_pw_text:
				activity.pwClear.setVisibility(View.GONE);
				break;
			}
		}
	}
}
