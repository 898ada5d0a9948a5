/*
 * Keeps the register form's email clear button in step with whether the field has text. After the
 * email was found to be registered already, the first edit returns the submit button to its
 * register state.
 */
package com.selnevio.activity.account.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.selnevio.activity.R;

final class RegisterEmailWatcher implements TextWatcher {
	final RegisterActivity activity;
	
	RegisterEmailWatcher(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// While emailRegistered is set, an edit restores the register label and green style and calls
		// clearEmailRegistered, which clears the flag.
		if (activity.emailRegistered) {
			activity.submitButton.setText(activity.registerLabel);
			activity.submitButton.setBackgroundResource(R.drawable.selector_btn_green);
			activity.clearEmailRegistered();
		}
		// Visibility comes from the new text, so deleting the last character hides the button at
		// once.
		if (!(s.toString().equals(""))) {
			activity.emailClear.setVisibility(View.VISIBLE);
		} else {
			activity.emailClear.setVisibility(View.GONE);
		}
	}
}
