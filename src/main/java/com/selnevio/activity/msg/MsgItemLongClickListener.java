/*
 * Long-press handler for the contact update list that records the pressed position in the activity
 * and shows a menu chosen by the entry's state. An unread entry gets four items, a read entry with
 * earlier unread ones gets three, and any other entry gets two.
 */
package com.selnevio.activity.msg;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.lib.model.UserUpdate;

/**
 * 联系人item长按监听器
 */
final class MsgItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final UserUpdateSupplyListActivity activity;

	/**
	 * 构造器
	 */
	MsgItemLongClickListener(UserUpdateSupplyListActivity listActivity) {
		this.activity = listActivity;
	}

	/**
	 * 设置item长按事件
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The menu listeners receive only the activity, so the pressed row reaches them through
		// selectedPosition.
		this.activity.selectedPosition = position;
		UserUpdate entry = (UserUpdate) this.activity.updateItems.get(this.activity.selectedPosition);
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle("联系人消息设置");
		if (entry.isRead() == false) {
			String[] items = new String[4];
			items[0] = "标为已读";
			items[1] = "将该条目之前的标为已读";
			items[2] = "删除";
			items[3] = "保存到本地通讯录";
			builder.setItems(items,
					new FullItemMenuListener(this.activity));
		} else if ((this.activity.adapter != null)
				&& (this.activity.adapter.hasUnreadBefore(this.activity.selectedPosition))) {
			// Reached for a read entry; a null adapter skips the earlier-unread test and falls to
			// the two-item menu.
			String[] items = new String[3];
			items[0] = "将该条目之前的标为已读";
			items[1] = "删除";
			items[2] = "保存到本地通讯录";
			builder.setItems(items,
					new MarkPreviousMenuListener(this.activity));
		} else {
			String[] items = new String[2];
			items[0] = "删除";
			items[1] = "保存到本地通讯录";
			builder.setItems(items, 
					new DeleteSaveMenuListener(this.activity));
		}
		builder.create().show();

		// Returning true consumes the long press, so no item click follows.
		return true;
	}
}
