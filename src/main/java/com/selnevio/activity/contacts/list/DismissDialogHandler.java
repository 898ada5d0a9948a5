/*
 * Receives AvatarUploadTask's failure messages on the handler's thread. Codes 1 (refused upload)
 * and 2 (network error) both close the progress dialog and open the retry dialog; any other code
 * is ignored.
 */
package com.selnevio.activity.contacts.list;

import android.os.Handler;
import android.os.Message;

final class DismissDialogHandler extends Handler {
    final MyDialogActivity activity;

    DismissDialogHandler(MyDialogActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        if (message.what == 1) {
            this.activity.progressDialog.dismiss();
            this.activity.showRetryDialog();
        } else if (message.what == 2) {
            this.activity.progressDialog.dismiss();
            this.activity.showRetryDialog();
        }
    }
}
