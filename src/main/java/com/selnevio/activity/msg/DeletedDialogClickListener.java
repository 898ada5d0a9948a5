package com.selnevio.activity.msg;

import android.content.DialogInterface;

final class DeletedDialogClickListener implements DialogInterface.OnClickListener {
    final MsgDetailHandler handler;

    DeletedDialogClickListener(MsgDetailHandler msgDetailHandler) {
        this.handler = msgDetailHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.handler.activity.dbHelper.deleteMessage(this.handler.activity.message.getRowId());
        this.handler.activity.finish();
    }
}
