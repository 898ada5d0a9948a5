/*
 * Positive-button handler of the delete-contact confirmation. It closes the dialog, shows a
 * progress dialog that DetailActivityHandler later dismisses, and starts the activity's worker
 * thread.
 */
package com.selnevio.activity.contacts.detail;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DetailOptionItemClickListener parent;

	DeleteConfirmListener(DetailOptionItemClickListener parent) {
		this.parent = parent;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		parent.activity.alertDialog.dismiss();
		parent.activity.progressDialog = ProgressDialog.show(parent.activity,
				"请稍等", "正在删除...");
		parent.activity.workerThread.start();
	}

}
