/*
 * Click handler that ignores the clicked view and calls the static
 * CreateGroupActivity.openSendEmailPage for its owning activity.
 */
package com.selnevio.activity.setting;

import android.view.View;

final class CreateGroupClickListener implements View.OnClickListener {
    final CreateGroupActivity activity;

    CreateGroupClickListener(CreateGroupActivity createGroupActivity) {
        this.activity = createGroupActivity;
    }

    @Override
    public final void onClick(View view) {
        CreateGroupActivity.openSendEmailPage(this.activity);
    }
}
