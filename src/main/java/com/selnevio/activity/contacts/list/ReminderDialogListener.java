/*
 * Handles the buttons of the update reminder dialog, opening the update page or turning the
 * reminder off.
 */
package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;

import java.util.Calendar;

import com.selnevio.lib.utils.utils.HttpRequestUtils;

final class ReminderDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    ReminderDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch(which)
        {
        default:
            return;

        // Positive opens updateUrl and returns without storing a remind day.
        case DialogInterface.BUTTON_POSITIVE:
            HttpRequestUtils.openWebsite(activity, activity.updateUrl);
            return;

        // Only the negative button reaches the date code below; every other button returns from
        // the switch.
        case DialogInterface.BUTTON_NEGATIVE:
            activity.showUpdateReminder = false;
            break;
        }
        // Only the day number within the year is stored, from 1 to 366, without the year itself.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        MainActivity.dbHelper.setRemindDay(today);
    }
}
