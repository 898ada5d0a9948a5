/*
 * Starts a background message sync only when the network is available. Otherwise it shows the
 * shared network-error notice and creates no task.
 */
package com.selnevio.activity.msg;

import android.view.View;

import com.selnevio.lib.utils.utils.HttpRequestUtils;

final class MsgListSyncClickListener implements android.view.View.OnClickListener {
	final ActivityMsgListActivity listActivity;


	MsgListSyncClickListener(ActivityMsgListActivity activityMsgListActivity) {
		listActivity = activityMsgListActivity;
	}

	@Override
	public final void onClick(View view) {
		if (HttpRequestUtils.isNetworkAvailable(listActivity.context)) {
			(new MsgSyncTask(listActivity)).execute(new String[]{""});
		} else {
			HttpRequestUtils.showNetworkError(listActivity.context);
		}
	}
}
