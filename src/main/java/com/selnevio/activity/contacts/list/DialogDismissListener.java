package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;

import java.util.Calendar;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;

    DialogDismissListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
        activity.dailyDialogPending = false;
        // DAY_OF_YEAR runs from 1 to 366, and the same value recurs every year.
        int dateIndex = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        MainActivity.dbHelper.saveDialogDay(dateIndex);
	}    

}
