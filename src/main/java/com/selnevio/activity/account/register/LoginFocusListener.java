/*
 * Shows the clear button of the login id or password field when that field gains focus with text
 * in it. It hides that button whenever the field loses focus.
 */
package com.selnevio.activity.account.register;

import android.view.View;

import com.selnevio.activity.R;

final class LoginFocusListener implements View.OnFocusChangeListener {
	final LoginActivity activity;
	
	LoginFocusListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.login_id:
				// An empty field keeps its button hidden on focus; the text watcher shows it once
				// typing starts.
				if (!(activity.idInput.getText().toString().equals(""))) {
					activity.idClear.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.login_pw:
				if (!(activity.pwInput.getText().toString().equals(""))) {
					activity.pwClear.setVisibility(View.VISIBLE);
				}
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.login_id:
				activity.idClear.setVisibility(View.GONE);
				break;
			case R.id.login_pw:
				activity.pwClear.setVisibility(View.GONE);
				break;
			}
		}
	}
}
