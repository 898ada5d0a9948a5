/*
 * Closes MyDialogActivity's retry dialog when any of its buttons is pressed, whichever button was
 * chosen; it does nothing else.
 */
package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final MyDialogActivity activity;

    DismissDialogClickListener(MyDialogActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
        this.activity.retryDialog.dismiss();
    }
}
