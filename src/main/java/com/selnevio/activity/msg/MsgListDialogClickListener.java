/*
 * Handles the two-item menu shown for a read message that has unread entries before it. It acts on
 * the row index the long-click listener saved in selectedPosition.
 */
package com.selnevio.activity.msg;

import android.content.DialogInterface;

final class MsgListDialogClickListener implements android.content.DialogInterface.OnClickListener {
	final ActivityMsgListActivity listActivity;


	MsgListDialogClickListener(ActivityMsgListActivity activityMsgListActivity) {
		listActivity = activityMsgListActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Index 0 is "mark earlier entries read" and 1 is "delete", matching the item order; any
		// other value does nothing.
		switch(which) {
		case 0:
			listActivity.markPreviousRead(listActivity.selectedPosition);
			break;
		case 1:	
			listActivity.deleteItem(listActivity.selectedPosition);
			break;
		}
		
	}
}
