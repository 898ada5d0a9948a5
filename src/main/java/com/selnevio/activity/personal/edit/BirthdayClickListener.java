package com.selnevio.activity.personal.edit;

import android.view.View;

/** The birthday of the edit form: pick a date. */
final class BirthdayClickListener implements View.OnClickListener {
	final UserEditByAdminActivity activity;

	BirthdayClickListener(UserEditByAdminActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showDialog(activity.DATE_DIALOG_ID);
	}
}
