/*
 * Shows the clear button beside the verification code field only while that field holds text.
 * BindPhoneActivity owns both views, and only onTextChanged does any work.
 */
package com.selnevio.activity.personal.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class CodeTextWatcher implements TextWatcher {

    final BindPhoneActivity activity;

    CodeTextWatcher(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field itself rather than s, so the check sees the whole current text. An empty
		// string hides the button with GONE, which also frees its space.
		String code = activity.codeEdit.getText().toString();
        if (code != null && !code.equals("")) {
            activity.codeClearView.setVisibility(View.VISIBLE);
        } else {
            activity.codeClearView.setVisibility(View.GONE);
        }
    }
}
