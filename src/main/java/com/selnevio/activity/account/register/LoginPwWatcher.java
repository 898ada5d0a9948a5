/*
 * Shows the login password field's clear button while the field holds text and hides it when the
 * field becomes empty. No other state changes on edits.
 */
package com.selnevio.activity.account.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class LoginPwWatcher implements TextWatcher {
	final LoginActivity activity;
	
	LoginPwWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only the new text decides visibility here; LoginFocusListener handles focus changes.
		if (!(s.toString().equals(""))) {
			activity.pwClear.setVisibility(View.VISIBLE);
		} else {
			activity.pwClear.setVisibility(View.GONE);
		}
	}
}
