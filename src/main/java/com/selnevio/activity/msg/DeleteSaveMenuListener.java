/*
 * Shifts dialog indices by 2, so item 0 deletes and item 1 saves the contact.
 */
package com.selnevio.activity.msg;

/**
 * 联系人消息设置菜单：删除、保存到本地通讯录
 */
final class DeleteSaveMenuListener extends FullItemMenuListener {
	DeleteSaveMenuListener(UserUpdateSupplyListActivity listActivity) {
		super(listActivity, 2);
	}
}
