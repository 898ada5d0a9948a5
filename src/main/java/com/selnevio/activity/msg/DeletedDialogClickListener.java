/*
 * Confirm-button handler for the message-deleted dialog: it removes the local copy of the message,
 * keyed by its aid, then closes the detail screen.
 */
package com.selnevio.activity.msg;

import android.content.DialogInterface;

final class DeletedDialogClickListener implements DialogInterface.OnClickListener {
    final MsgDetailHandler handler;

    DeletedDialogClickListener(MsgDetailHandler msgDetailHandler) {
        this.handler = msgDetailHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handler.activity.dataManager.deleteActivityMsg(this.handler.activity.activityMsg.getAid());
        this.handler.activity.finish();
    }
}
