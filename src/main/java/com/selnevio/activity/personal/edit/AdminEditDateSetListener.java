/*
 * Copies the date chosen in the picker into the admin edit form and redraws the form. The month is
 * shifted by one because the picker counts months from zero.
 */
package com.selnevio.activity.personal.edit;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/** The date picked becomes the birthday of the form. */
final class AdminEditDateSetListener implements DatePickerDialog.OnDateSetListener {
	final UserEditByAdminActivity activity;

	AdminEditDateSetListener(UserEditByAdminActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		activity.editForm.setBirthday(year, month + 1, day);
		activity.editForm.refreshViews();
	}
}
