/*
 * Dialog button handler that opens the merge dialog through DetailActivity's static
 * showMergeDialog, passing the activity it was built with.
 */
package com.selnevio.activity.contacts.detail;

import android.content.DialogInterface;

final class DetailDialogListener implements DialogInterface.OnClickListener {
	final DetailActivity activity;

	DetailDialogListener(DetailActivity activity) {
		this.activity = activity;
	}	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DetailActivity.showMergeDialog(activity);
	}
}
