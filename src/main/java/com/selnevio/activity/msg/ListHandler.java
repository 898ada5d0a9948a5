/*
 * On any message, asks ResourceUtils to dismiss the news list's progress dialog, reloads news from
 * the database and redraws the list. The content of the message is not read.
 */
package com.selnevio.activity.msg;

import android.os.Handler;
import android.os.Message;

import com.selnevio.lib.utils.utils.ResourceUtils;

/**
 * 新闻列表同步结束后刷新界面
 */
final class ListHandler extends Handler {
	final NewsMsgListActivity activity;

	ListHandler(NewsMsgListActivity newsMsgListActivity) {
		activity = newsMsgListActivity;
	}

	@Override
	public void handleMessage(Message message) {
		ResourceUtils.dismissDialog(activity.progressDialog);
		activity.loadNews();
		activity.refreshView();
	}
}
