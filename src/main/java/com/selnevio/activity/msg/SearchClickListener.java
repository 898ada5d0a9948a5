package com.selnevio.activity.msg;

import android.view.View;
import android.widget.Toast;

/**
 * 查询联系人信息监听器
 */
final class SearchClickListener implements View.OnClickListener {
	final UserUpdateSupplyListActivity activity;

	/**
	 * 构造器
	 */
	SearchClickListener(UserUpdateSupplyListActivity updatesuplysListActivity) {
		this.activity = updatesuplysListActivity;
	}

	@Override
	public void onClick(View v) {
		this.activity.searchKey = this.activity.searchEdit.getText().toString();
		if (!this.activity.searchKey.equals("")) {
			this.activity.resetSearch();
			this.activity.refreshList();
		} else {
			this.activity.resetSearch();
			this.activity.refreshList();
			Toast.makeText(activity, "请输入用户名或者关键字!", Toast.LENGTH_SHORT)
					.show();
		}

	}
}
