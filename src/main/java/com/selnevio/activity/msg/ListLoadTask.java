/*
 * Fetches the user's messages from the server and writes each one into the local database. As a
 * Runnable it serves the news list, which is then signalled with message 1; the static sync is
 * called directly by other screens. sync returns true only when the request, the state check and
 * every updateMessage call succeed. Messages stored before a failure stay stored.
 */
package com.selnevio.activity.msg;

import android.content.Context;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从服务器同步消息（新闻、活动、自定义消息）到本地，再通知界面
 */
public final class ListLoadTask implements Runnable {
	final NewsMsgListActivity activity;

	ListLoadTask(NewsMsgListActivity newsMsgListActivity) {
		activity = newsMsgListActivity;
	}

	/** Stores every message the server holds for the user's groups; false when the request fails. */
	public static boolean sync(Context context, ContactDbHelper db, int uid) {
		try {
			JSONObject result = HttpRequestUtils.getJson(context, "https://www.contacts-app.example/apiV2/getUserMessageListM.php?uid="
					+ uid + "&token=" + db.getUserValue(uid, "token") + "&eid=" + AppConfig.eid);
			if (!result.getBoolean("state")) {
				return false;
			}
			JSONArray messages = result.getJSONArray("message");
			for (int i = 0; i < messages.length(); i++) {
				db.updateMessage(uid, messages.getJSONObject(i));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void run() {
		sync(activity, activity.dataManager, activity.userId);
		// The signal is sent whether or not sync succeeded, so ListHandler always gets to dismiss
		// the dialog and reload.
		activity.uiHandler.sendEmptyMessage(1);
	}
}
