/*
 * Answers a dialog button by calling deleteItem with the list's selectedPosition, which opens the
 * delete confirmation. The button index is not read.
 */
package com.selnevio.activity.msg;

import android.content.DialogInterface;

final class MsgListDeleteClickListener implements DialogInterface.OnClickListener {
	final ActivityMsgListActivity listActivity;

	MsgListDeleteClickListener(ActivityMsgListActivity activity) {
		listActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listActivity.deleteItem(listActivity.selectedPosition);
	}
}
