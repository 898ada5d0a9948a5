package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;

final class SyncDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    SyncDialogClickListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        MainActivity.startSync(activity);
    }
}
