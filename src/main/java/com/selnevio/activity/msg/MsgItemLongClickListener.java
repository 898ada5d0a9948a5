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
	MsgItemLongClickListener(UserUpdateSupplyListActivity updatesuplysListActivity) {
		this.activity = updatesuplysListActivity;
	}

	/**
	 * 设置item长按事件
	 */
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		this.activity.groupId = position;
		UserUpdate tmpEntry = (UserUpdate) this.activity.updateItems.get(this.activity.groupId);
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle("联系人消息设置");
		if (tmpEntry.isRead() == false) {
			String[] arrayOfString = new String[4];
			arrayOfString[0] = "标为已读";
			arrayOfString[1] = "将该条目之前的标为已读";
			arrayOfString[2] = "删除";
			arrayOfString[3] = "保存到本地通讯录";
			builder.setItems(arrayOfString,
					new FullItemMenuListener(this.activity));
		} else if ((this.activity.adapter != null)
				&& (this.activity.adapter.hasUnreadBefore(this.activity.groupId))) {
			String[] arrayOfString = new String[3];
			arrayOfString[0] = "将该条目之前的标为已读";
			arrayOfString[1] = "删除";
			arrayOfString[2] = "保存到本地通讯录";
			builder.setItems(arrayOfString,
					new MarkPreviousMenuListener(this.activity));
		} else {
			String[] arrayOfString = new String[2];
			arrayOfString[0] = "删除";
			arrayOfString[1] = "保存到本地通讯录";
			builder.setItems(arrayOfString, 
					new DeleteSaveMenuListener(this.activity));
		}
		builder.create().show();

		return true;
	}
}
