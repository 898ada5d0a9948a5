/*
 * Handles the three-item menu shown for an unread message. Indexes 0, 1 and 2 map to mark read,
 * mark earlier entries read, and delete. Each acts on the row stored in selectedPosition before
 * the dialog opened.
 */
package com.selnevio.activity.msg;

import android.content.DialogInterface;

final class MsgListOptionsClickListener implements android.content.DialogInterface.OnClickListener {
	final ActivityMsgListActivity listActivity;


	MsgListOptionsClickListener(ActivityMsgListActivity activityMsgListActivity) {
		listActivity = activityMsgListActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch(which) {
		case 0:
			// 标为已读
			listActivity.markRead(listActivity.selectedPosition);
			break;
		case 1:	
			// 之前的标为已读
			listActivity.markPreviousRead(listActivity.selectedPosition);
			break;
		case 2:	
			// 删除
			listActivity.deleteItem(listActivity.selectedPosition);
			break;
		}
		
	}
}
