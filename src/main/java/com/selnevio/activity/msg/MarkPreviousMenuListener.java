/*
 * Shifts dialog indices by 1: item 0 marks earlier items read, 1 deletes and 2 saves.
 */
package com.selnevio.activity.msg;

/**
 * 联系人消息设置菜单：之前标为已读、删除、保存到本地通讯录
 */
final class MarkPreviousMenuListener extends FullItemMenuListener {
	MarkPreviousMenuListener(UserUpdateSupplyListActivity listActivity) {
		super(listActivity, 1);
	}
}
