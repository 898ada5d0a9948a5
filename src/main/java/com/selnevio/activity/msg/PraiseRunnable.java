/*
 * Posts a like for a news item and reports the outcome to the detail activity's handler. It sends
 * 9 after saving the returned comment locally, 11 with the server's error, and 10 when JSON
 * handling fails. The static postComment builds the request for both likes and comments;
 * SendClickListener also calls it.
 */
package com.selnevio.activity.msg;

import android.content.Context;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ApiPostClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻点赞线程（活动点赞见 LikeMsgRunnable）
 */
final class PraiseRunnable implements Runnable {
	final NewsMsgDetailActivity activity;

	PraiseRunnable(NewsMsgDetailActivity newsMsgDetailActivity) {
		activity = newsMsgDetailActivity;
	}

	/** onUserCommentMessage: type 1 = praise, 2 = comment (toUid 0 = not a reply). */
	static JSONObject postComment(Context context, ContactDbHelper db, int uid, int mid, int gid, int type, String comment,
			int toUid) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("action", "ta9ysHTxVsLTHDb3");
		json.put("eid", "" + AppConfig.eid);
		json.put("uid", "" + uid);
		json.put("mid", "" + mid);
		json.put("token", db.getUserValue(uid, "token"));
		// The display name and groupby are read from the local database for the user's membership
		// in gid.
		json.put("name", db.getMemberName(uid, gid, uid));
		json.put("groupby", db.getGroupBy(gid, uid));
		json.put("type", "" + type);
		json.put("comment", comment);
		json.put("to_uid", "" + toUid);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The whole request travels as one form field named data that holds the JSON text.
		params.add(new BasicNameValuePair("data", json.toString()));
		return ApiPostClient.post("https://www.app-server.example/apiV2/api.php", params, context);
	}

	@Override
	public void run() {
		try {
			JSONObject result = postComment(activity, activity.dataManager, activity.userId, activity.mid, activity.gid, 1, "", 0);
			if (result.getBoolean("state")) {
				activity.dataManager.saveComment(activity.userId, result.getJSONObject("messagecomment"), activity.mid, activity.gid);
				activity.handler.sendEmptyMessage(9);
			} else {
				activity.handler.obtainMessage(11, result.opt("error")).sendToTarget();
			}
		} catch (JSONException e) {
			activity.handler.sendEmptyMessage(10);
		}
	}
}
