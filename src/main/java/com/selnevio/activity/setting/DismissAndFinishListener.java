/*
 * Dialog button handler that dismisses the NewFeedbackActivity's stored alertDialog and then
 * finishes that activity.
 */
package com.selnevio.activity.setting;

import android.content.DialogInterface;

final class DismissAndFinishListener implements DialogInterface.OnClickListener {
    final NewFeedbackActivity activity;

    DismissAndFinishListener(NewFeedbackActivity newFeedbackActivity) {
        this.activity = newFeedbackActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // alertDialog must already be assigned here, or dismiss throws a NullPointerException.
        this.activity.alertDialog.dismiss();
        this.activity.finish();
    }
}
