/*
 * Runs ListLoadTask.sync off the main thread for the list's user. Back on the main thread it
 * toasts on failure and reloads the list from the database in either case.
 */
package com.selnevio.activity.msg;

import android.os.AsyncTask;
import android.widget.Toast;

/**
 * 同步组织活动，结束后重新加载列表
 */
final class MsgSyncTask extends AsyncTask<String, Void, Boolean> {
	final ActivityMsgListActivity listActivity;

	MsgSyncTask(ActivityMsgListActivity activity) {
		listActivity = activity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return ListLoadTask.sync(listActivity, listActivity.db, listActivity.uid);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (!ok) {
			Toast.makeText(listActivity, "同步失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
		listActivity.loadList();
	}
}
