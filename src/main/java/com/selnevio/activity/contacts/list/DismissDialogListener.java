package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;

final class DismissDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    DismissDialogListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        MainActivity.feedbackDialog.dismiss();
    }
}
