/*
 * Watches the search box and sends message 3 to SerchGroupActivity's handler each time the text
 * becomes empty, which hides the result list and resets results. The other two callbacks do
 * nothing.
 */
package com.selnevio.activity.contacts.list;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final SerchGroupActivity activity;

    SearchTextWatcher(SerchGroupActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().equals("")) {
            this.activity.handler.sendEmptyMessage(3);
        }
    }
}
