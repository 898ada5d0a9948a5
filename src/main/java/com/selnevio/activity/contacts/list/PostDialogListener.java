package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;

final class PostDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    PostDialogListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(!MainActivity.isBusy)
            activity.showLoading();
        MainActivity.resumeContacts(activity);
    }
}
