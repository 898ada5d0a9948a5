/*
 * Forwards a dialog button click to ActivityMsgListActivity.onConfirm. It ignores which button or
 * dialog sent it, so one instance can serve any button.
 */
package com.selnevio.activity.msg;

import android.content.DialogInterface;

final class MsgListConfirmClickListener implements android.content.DialogInterface.OnClickListener {
	final ActivityMsgListActivity listActivity;


	MsgListConfirmClickListener(ActivityMsgListActivity activityMsgListActivity) {
		listActivity = activityMsgListActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		listActivity.onConfirm();
	}
}
