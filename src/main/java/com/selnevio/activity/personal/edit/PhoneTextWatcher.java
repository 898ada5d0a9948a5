/*
 * Toggles the phone field's clear button on BindPhoneActivity on every text change: visible while
 * the field holds text, gone when it is empty.
 */
package com.selnevio.activity.personal.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PhoneTextWatcher implements TextWatcher {

    final BindPhoneActivity activity;

    PhoneTextWatcher(BindPhoneActivity activity) {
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
		// Reads phoneEdit directly instead of the callback's s, so the check covers the full
		// current text.
		String phone = activity.phoneEdit.getText().toString();
        // 输入为空时隐藏清除按钮
        if (phone == null || phone.equals("")) {
            activity.phoneClearView.setVisibility(View.GONE);
        } else {
            activity.phoneClearView.setVisibility(View.VISIBLE);
        }
    }
}
