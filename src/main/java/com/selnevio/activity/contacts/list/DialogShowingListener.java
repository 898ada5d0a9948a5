/*
 * Dialog button handler that sets the dialog's hidden mShowing flag to true through reflection,
 * undoing a false value that would keep it open. It then starts refreshGroupListTask on a new
 * thread.
 */
package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;

import java.lang.reflect.Field;

final class DialogShowingListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    DialogShowingListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Lets the dialog close after the press (the "设置网络" button keeps it open)
        try
        {
            // If the field lookup fails, the error is only printed and the refresh still starts.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, Boolean.valueOf(true));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        (new Thread(activity.refreshGroupListTask)).start();
    }
}
