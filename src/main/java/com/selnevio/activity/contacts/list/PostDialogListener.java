/*
 * Button handler that shows MainActivity's loading indicator unless isBusy is set, then calls
 * MainActivity.resumeContacts either way.
 */
package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;

final class PostDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    PostDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if(!MainActivity.isBusy)
            activity.showLoading();
        MainActivity.resumeContacts(activity);
    }
}
