/*
 * Button handler that starts a sync through MainActivity.startSync, whichever button was pressed.
 */
package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;

final class SyncDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    SyncDialogClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        MainActivity.startSync(activity);
    }
}
