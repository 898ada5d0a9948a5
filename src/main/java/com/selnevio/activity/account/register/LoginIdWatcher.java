/*
 * Reacts to edits of the login id field. It keeps the clear button visible only while the field
 * has text. In register mode it first hides the error layout and turns the button back to the
 * green register label.
 */
package com.selnevio.activity.account.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.selnevio.activity.R;
import com.selnevio.lib.utils.utils.ResourceUtils;

final class LoginIdWatcher implements TextWatcher {
	final LoginActivity activity;
	
	LoginIdWatcher(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// In register mode every keystroke puts the hint, label and green style back into the
		// register state and calls leaveRegisterMode again.
		if (activity.registerMode) {
			ResourceUtils.hideError(activity.errorLayout);
			activity.loginButton.setText(activity.registerLabel);
			activity.loginButton.setBackgroundResource(R.drawable.selector_btn_green);
			activity.leaveRegisterMode();
		}
		// Visibility is decided from the new text s, so deleting the last character hides the
		// button at once.
		if (!(s.toString().equals(""))) {
			activity.idClear.setVisibility(View.VISIBLE);
		} else {
			activity.idClear.setVisibility(View.GONE);
		}
	}
}
