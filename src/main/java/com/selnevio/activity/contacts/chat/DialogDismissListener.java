package com.selnevio.activity.contacts.chat;

import android.content.DialogInterface;

final class DialogDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    final ChatDialogHolder holder;

    DialogDismissListener(ChatDialogHolder chatdialogholder)
    {
        holder = chatdialogholder;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        holder.adapter.progressDialog.dismiss();
        holder.adapter.dialogHandler.sendEmptyMessage(0);
    }
}
