package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ResetContactsDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    ResetContactsDialogListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        MainActivity.dbHelper.setContactVersion(MainActivity.userId, -1);
        MainActivity.contacts = new ArrayList();
        MainActivity.contactIndexes = new ArrayList();
        activity.setContactLists(MainActivity.contacts, MainActivity.contactIndexes);
        if(!MainActivity.isBusy)
            activity.showLoading();
        MainActivity.reloadContacts(activity);
    }
}
