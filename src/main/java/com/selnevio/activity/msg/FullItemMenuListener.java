/*
 * Runs the chosen action from a contact-message menu of UserUpdateSupplyListActivity, always on
 * its selectedPosition. The tapped index plus skip picks the case: 0 marks read, 1 marks earlier
 * items read, 2 removes and 3 saves. For example, with skip 2, item 1 becomes case 3.
 */
package com.selnevio.activity.msg;

import android.content.DialogInterface;

/**
 * 联系人消息设置菜单：标为已读、之前标为已读、删除、保存到本地通讯录
 */
class FullItemMenuListener implements DialogInterface.OnClickListener {
	final UserUpdateSupplyListActivity activity;
	private final int skip;

	FullItemMenuListener(UserUpdateSupplyListActivity listActivity) {
		this(listActivity, 0);
	}

	/** The shorter menus leave out the first items. */
	FullItemMenuListener(UserUpdateSupplyListActivity listActivity, int skippedItems) {
		activity = listActivity;
		skip = skippedItems;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which + skip) {
		case 0:
			activity.markRead(activity.selectedPosition);
			break;
		case 1:
			activity.markPreviousRead(activity.selectedPosition);
			break;
		case 2:
			activity.removeSelectedItem();
			break;
		case 3:
			activity.saveContact(activity.selectedPosition);
			break;
		}
	}
}
