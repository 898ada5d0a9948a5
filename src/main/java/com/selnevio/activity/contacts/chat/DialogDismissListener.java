/*
 * Dialog button handler that dismisses adapter.progressDialog rather than the dialog that was
 * clicked, then sends an empty message 0 to adapter.dialogHandler.
 */
package com.selnevio.activity.contacts.chat;

import android.content.DialogInterface;

final class DialogDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    final ChatDialogHolder holder;

    DialogDismissListener(ChatDialogHolder dialogHolder)
    {
        holder = dialogHolder;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        holder.adapter.progressDialog.dismiss();
        holder.adapter.dialogHandler.sendEmptyMessage(0);
    }
}
