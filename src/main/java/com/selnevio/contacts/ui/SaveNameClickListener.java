/*
 * Dialog button handler that saves the user's real name locally and then submits it in the
 * background. It hides the keyboard for both inputs and writes real_name to the user database. If
 * the network is up, it shows a wait dialog and starts a SaveNameRunnable; if not, it closes the
 * verify dialog and reports a connection failure.
 */
package com.selnevio.contacts.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.selnevio.lib.utils.utils.ActivityUtils;

final class SaveNameClickListener implements
		DialogInterface.OnClickListener {
	int position;
	final SearchGroupAdapter owner;

	public SaveNameClickListener(SearchGroupAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		ActivityUtils.hideKeyboard(owner.nameEdit);
		ActivityUtils.hideKeyboard(owner.answerEdit);
		if (owner.hasRealName()) {
			// A hidden name field leaves the stored name as it is.
			if (owner.nameEdit.getVisibility() == View.VISIBLE) {
				String name = owner.nameEdit.getText().toString().trim();
				if (!name.equals(owner.userName))
					owner.userDb.putUserField(owner.id, "real_name", name);
			}
		} else {
			// A user without a stored name gets owner.notice saved as real_name.
			owner.userDb.putUserField(owner.id, "real_name",
					owner.notice);
		}
		Thread localThread = new Thread(new SaveNameRunnable(this));
		if (!owner.isNetworkConnected()) {
			owner.verifyDialog.dismiss();
			owner.showConnectFailed();
		} else {
			owner.progressDialog = new ProgressDialog(owner.context);
			owner.progressDialog = ProgressDialog.show(owner.context, "提示",
					"请稍候。。。");
			localThread.start();
		}
	}
}
