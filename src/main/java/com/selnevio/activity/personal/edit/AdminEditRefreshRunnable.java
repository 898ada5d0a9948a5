package com.selnevio.activity.personal.edit;

/** After a save: the screens that list contacts read the database again. */
final class AdminEditRefreshRunnable implements Runnable {
	final UserEditByAdminActivity activity;

	AdminEditRefreshRunnable(UserEditByAdminActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.dbHelper.notifyChanged();
	}
}
