package com.selnevio.activity.personal.edit;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import org.json.JSONObject;

/**
 * The admin has checked the applicant's record: accept the join request (message mid). The request is queued in the
 * log first (ApplyJoinUpdateTask sends it again at the next start) and leaves the queue once the server took it.
 */
final class ApplyJoinConfirmRunnable implements Runnable {
	final UserEditByAdminActivity activity;

	ApplyJoinConfirmRunnable(UserEditByAdminActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		int uid = activity.currentUserId;
		String url = "https://www.contacts-app.example/apiV2/onAdminDealJoinRequest.php?uid=" + uid + "&token="
				+ activity.dbHelper.getUserValue(uid, "token") + "&eid=" + AppConfig.eid + "&deal=1&mid[]=" + activity.messageId;
		long time = activity.dbHelper.insertPendingRequest(uid, url, AppConfig.applyJoinLogType, System.currentTimeMillis() / 1000);
		try {
			JSONObject answer = HttpRequestUtils.getJson(activity, url);
			if (answer.optBoolean("state")) {
				activity.dbHelper.removePendingRequest(uid, AppConfig.applyJoinLogType, time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
