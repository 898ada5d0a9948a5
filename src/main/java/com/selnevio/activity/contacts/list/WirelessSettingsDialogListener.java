/*
 * Button handler that keeps its dialog open by setting the hidden mShowing flag to false through
 * reflection. It then opens the system wireless settings screen with request code 0.
 */
package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;
import android.content.Intent;

import java.lang.reflect.Field;

final class WirelessSettingsDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    WirelessSettingsDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // If the field lookup fails, the error is only printed, the dialog closes as usual and
            // the settings screen still opens.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, Boolean.valueOf(false));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        activity.startActivityForResult(new Intent("android.settings.WIRELESS_SETTINGS"), 0);
    }
}
