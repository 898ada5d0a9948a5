/*
 * Builds the long-press menu for a message row and picks its items from the entry's state. Each
 * item array is paired with the listener whose switch indexes match it. The position is stored in
 * selectedPosition first, so that listener can read it when an item is chosen.
 */
package com.selnevio.activity.msg;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.lib.model.MsgListItem;

final class MsgListItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
	final ActivityMsgListActivity listActivity;


	MsgListItemLongClickListener(ActivityMsgListActivity activity) {
		listActivity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		listActivity.selectedPosition = position;
		MsgListItem msgListItem = (MsgListItem) listActivity.msgList.get(listActivity.selectedPosition);
		AlertDialog.Builder builder = new AlertDialog.Builder(listActivity);
		builder.setTitle("组织活动设置");
		// An unread row gets three items. A read row with unread entries before it gets two. Any
		// other row gets only delete.
		if (!msgListItem.isRead()) {
			String[] items = {
				"标为已读", "将该条目之前的标为已读", "删除"	
			};
			builder.setItems(items, new MsgListOptionsClickListener(listActivity));
		} else {
			if (listActivity.adapter != null && listActivity.adapter.hasUnreadBefore(listActivity.selectedPosition)) {
				String[] items = {
						"将该条目之前的标为已读", "删除"	
				};
				builder.setItems(items, new MsgListDialogClickListener(listActivity));
				
			} else {
				String[] items = new String[]{"删除"};
					
		        builder.setItems(items, new MsgListDeleteClickListener(listActivity));
				
			}
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		// Returning true consumes the long press, so the item click listener is not also fired.
		return true;
	}
}
