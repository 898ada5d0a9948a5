/*
 * Button handler that closes the static MainActivity.feedbackDialog, whichever dialog or button
 * fired the click.
 */
package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;

final class DismissDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    DismissDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        MainActivity.feedbackDialog.dismiss();
    }
}
