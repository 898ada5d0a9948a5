/*
 * Text watcher for the email field that acts only in onTextChanged. Every edit hides the error
 * area. The clear button shows while the field has text and hides once it is empty.
 */
package com.selnevio.activity.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.selnevio.lib.utils.utils.ResourceUtils;
import com.selnevio.lib.utils.utils.StringUtils;

final class EmailTextWatcher implements TextWatcher {
    final CreateGroupSendEmailActivity activity;

    EmailTextWatcher(CreateGroupSendEmailActivity createGroupSendEmailActivity) {
        this.activity = createGroupSendEmailActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Hiding the error on each change removes any message EmailSubmitHandler displayed, as
        // soon as the user edits the address.
        ResourceUtils.hideError(this.activity.errorLayout);
        if (StringUtils.isEmpty(text.toString()))
            this.activity.clearEmailButton.setVisibility(View.GONE);
        else
            this.activity.clearEmailButton.setVisibility(View.VISIBLE);
    }
}
