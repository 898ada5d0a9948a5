/*
 * Stores a progress dialog on the news list and runs its loadTask on a new thread, keeping the
 * load off the main thread.
 */
package com.selnevio.activity.msg;

import android.app.ProgressDialog;
import android.view.View;

/**
 * 加载更多：重新同步新闻
 */
final class LoadMoreClickListener implements View.OnClickListener {
	final NewsMsgListActivity activity;

	LoadMoreClickListener(NewsMsgListActivity newsMsgListActivity) {
		activity = newsMsgListActivity;
	}

	@Override
	public void onClick(View view) {
		activity.progressDialog = ProgressDialog.show(activity, "请稍候", "正在加载...");
		new Thread(activity.loadTask).start();
	}
}
