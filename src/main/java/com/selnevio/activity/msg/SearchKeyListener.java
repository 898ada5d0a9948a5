/*
 * Key handler on the search box: on the delete key, empty text or text ending in "-" switches the
 * activity into search mode.
 */
package com.selnevio.activity.msg;

import android.view.KeyEvent;
import android.view.View;

/**
 * 查询按键监听器
 */
final class SearchKeyListener implements View.OnKeyListener {
	final UserUpdateSupplyListActivity activity;

	/**
	 * 构造器
	 */
	SearchKeyListener(UserUpdateSupplyListActivity listActivity) {
		this.activity = listActivity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			String text = this.activity.searchEdit.getText().toString();
			if (text.equals("") || text.endsWith("-")) {

				this.activity.enterSearchMode();

			}
		}
		// Returning false leaves the key to the view, so the deletion itself still happens.
		return false;
	}
}
