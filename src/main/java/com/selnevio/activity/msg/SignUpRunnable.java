/*
 * Toggles the user's sign-up for an activity on the server and mirrors the result locally; the new
 * state is the opposite of the stored flag. On success it writes flag_signup, and also
 * recent_signup when the answer has a name. It then reloads activityInfo from the database and
 * sends 1 for signed up or 2 for cancelled. A refusal or any exception sends 3.
 */
package com.selnevio.activity.msg;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.MessageInfo;
import com.selnevio.lib.utils.utils.ApiPostClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 报名 / 取消报名线程（onUserReplyMessage，attend 1 / 0）
 */
final class SignUpRunnable implements Runnable {
	final ActivityMsgDetailActivity activity;

	SignUpRunnable(ActivityMsgDetailActivity detailActivity) {
		activity = detailActivity;
	}

	@Override
	public void run() {
		// isSigningUp brackets the whole request. It is cleared after the try, so both outcomes
		// reset it.
		activity.isSigningUp = true;
		// info is captured once, so the request and the database updates use the same record even
		// though activityInfo is replaced below.
		MessageInfo info = activity.activityInfo;
		boolean signUp = !info.isSignupFlag();
		try {
			JSONObject json = new JSONObject();
			json.put("action", "gl0UxkWlTZ4cSEyq");
			json.put("eid", "" + AppConfig.eid);
			json.put("uid", "" + activity.accountId);
			json.put("token", activity.token);
			json.put("mid", "" + info.getMid());
			json.put("gid", "" + info.getGid());
			json.put("attend", signUp ? "1" : "0");
			json.put("ps", "");
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("data", json.toString()));
			JSONObject result = ApiPostClient.post("https://www.addressbook.example/apiV2/api.php", params, activity);
			if (result.getBoolean("state")) {
				activity.accountDb.updateMessageField(info.getAid(), "flag_signup", signUp ? "1" : "0");
				if (result.has("name")) {
					activity.accountDb.updateMessageField(info.getAid(), "recent_signup", result.getString("name"));
				}
				activity.activityInfo = new MessageInfo(info.getAid(), activity.accountDb);
				activity.handler.sendEmptyMessage(signUp ? 1 : 2);
			} else {
				activity.handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(3);
		}
		activity.isSigningUp = false;
	}
}
