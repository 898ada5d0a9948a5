/*
 * Click handler for the email screen's clear button. It empties the email field, then hides the
 * button, since there is nothing left to clear.
 */
package com.selnevio.activity.setting;

import android.view.View;

final class ClearEmailClickListener implements View.OnClickListener {
    final CreateGroupSendEmailActivity activity;

    ClearEmailClickListener(CreateGroupSendEmailActivity createGroupSendEmailActivity) {
        this.activity = createGroupSendEmailActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.emailEdit.setText("");
        this.activity.clearEmailButton.setVisibility(View.GONE);
    }
}
