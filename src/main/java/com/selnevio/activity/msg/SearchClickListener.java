/*
 * Search button handler that copies the edit text into the activity's keyword, then enters search
 * mode and searches in every case; an empty keyword also shows a toast asking for a name or
 * keyword.
 */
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
	SearchClickListener(UserUpdateSupplyListActivity listActivity) {
		this.activity = listActivity;
	}

	@Override
	public void onClick(View v) {
		this.activity.keyword = this.activity.searchEdit.getText().toString();
		if (!this.activity.keyword.equals("")) {
			this.activity.enterSearchMode();
			this.activity.search();
		} else {
			this.activity.enterSearchMode();
			this.activity.search();
			Toast.makeText(activity, "请输入用户名或者关键字!", Toast.LENGTH_SHORT)
					.show();
		}

	}
}
