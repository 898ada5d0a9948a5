/*
 * Closes the search's no-result dialog on any button, then asks SerchGroupActivity to reset its
 * results.
 */
package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;

final class NoResultDialogClickListener implements DialogInterface.OnClickListener {
    final SerchGroupActivity activity;

    NoResultDialogClickListener(SerchGroupActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.noResultDialog.dismiss();
        this.activity.resetResults();
    }
}
