/*
 * Button handler that forces a full contact reload. It marks the user's contact update time as
 * "-1", empties the shared contact and index lists, and pushes those empty lists to the activity.
 * It then calls reloadContacts.
 */
package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ResetContactsDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    ResetContactsDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        MainActivity.dbHelper.setContactUpdateTime(MainActivity.userId, "-1");
        MainActivity.contactList = new ArrayList();
        MainActivity.contactIndexes = new ArrayList();
        // Clearing the visible lists first keeps the old contacts off screen while the reload
        // runs.
        activity.setContactLists(MainActivity.contactList, MainActivity.contactIndexes);
        if(!MainActivity.isBusy)
            activity.showLoading();
        MainActivity.reloadContacts(activity);
    }
}
