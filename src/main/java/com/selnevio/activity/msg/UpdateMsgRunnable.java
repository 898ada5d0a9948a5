/*
 * Background refresh of one message's detail. It reads mid and gid from activityInfo and fetches
 * the server's copy by GET, or by a JSON POST to api.php when AppConfig.usePostApi is set. Message
 * changes apply only while ActivityMsgDetailActivity.loadVersion still equals its value at the
 * start. In that case the handler gets message 5 for a deleted message or 4 when something
 * changed. Comment time and comments are saved whatever the version.
 */
package com.selnevio.activity.msg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.MessageInfo;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

/**
 * 消息修改线程
 */
final class UpdateMsgRunnable implements Runnable {
	private final ActivityMsgDetailActivity activity;

	/**
	 * 构造器
	 */
	UpdateMsgRunnable(ActivityMsgDetailActivity detailActivity) {
		this.activity = detailActivity;
	}

	@Override
	public void run() {
		try {
			// commentTime is read using activityInfo's mid directly, before mid is copied onto the
			// activity.
			activity.commentTime = activity.accountDb.getCommentTime(activity.accountId, activity.activityInfo.getMid());
			// Snapshot of the load version; if loadVersion changes during the request, the message
			// updates below are skipped.
			int version = ActivityMsgDetailActivity.loadVersion;
			activity.mid = activity.activityInfo.getMid();
			activity.gid = activity.activityInfo.getGid();
			activity.praiseCount = activity.accountDb.getPraiseCount(activity.accountId, activity.mid);
			
			String strUrl = "https://www.app-server.example/apiV2/getUserMessageDetail.php?uid="
					+ activity.accountId + "&token=" + activity.token + "&mid=" + activity.mid + "&gid="
					+ activity.gid + "&update_time=0&eid=" + AppConfig.eid;

			// update_time is always 0 and comment_flag is always 1, while comment_time sends the
			// stored comment time.
			strUrl = strUrl + "&comment_flag=" + 1 + "&comment_time=" + activity.commentTime;

			JSONObject result = null;
			if (AppConfig.usePostApi == false) {
				result = HttpRequestUtils.getJson(activity, strUrl);
			} else {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				JSONObject json = new JSONObject();
				try {
					json.put("action", "aAvzFY1AFoZkeflr");
					json.put("eid", "" + AppConfig.eid);
					json.put("uid", "" + activity.accountId);
					json.put("token", activity.token);
					json.put("mid", "" + activity.mid);
					json.put("gid", "" + activity.gid);

					json.put("comment_flag", "" + 1);
					json.put("comment_time", "" + activity.commentTime);
					json.put("update_time", "" + 0);
					// The whole request goes as one form field named data that holds the JSON
					// text.
					params.add(new BasicNameValuePair("data", json.toString()));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				result = ApiPostClient
						.post("https://www.app-server.example/apiV2/api.php", params,
								activity);
			}

			boolean changed = false;
			if (result.getBoolean("state")) {
				if (result.has("delete_flag") && result.getInt("delete_flag") == 1) {
					if (version == ActivityMsgDetailActivity.loadVersion)
						activity.handler.sendEmptyMessage(5);
				} else {
					// lat and lng are copied even when the version check below fails. A missing
					// lat or lng throws JSONException, which the outer catch logs, and every later
					// step is skipped.
					if (result.has("update")) {
						activity.mLat=result.getJSONObject("update").getString("lat");
						activity.mLon=result.getJSONObject("update").getString("lng");
					}
					
					if (result.has("update")
							&& (version == ActivityMsgDetailActivity.loadVersion)) {
						changed = true;
						activity.accountDb.updateMessage(activity.accountId,
								result.getJSONObject("update"));
						// activityInfo is rebuilt from the database after updateMessage so that it
						// reflects the stored update.
						activity.activityInfo = new MessageInfo(activity.activityInfo.getAid(),
								activity.accountDb);
						activity.mLat=result.getJSONObject("update").getString("lat");
						activity.mLon=result.getJSONObject("update").getString("lng");
					}
					// recent_signup is not overwritten while a sign-up is in progress.
					if ((result.has("name")) && (!activity.isSigningUp)
							&& (version == ActivityMsgDetailActivity.loadVersion)) {
						changed = true;
						activity.accountDb.updateMessageField(activity.activityInfo.getAid(),
								"recent_signup",
								result.getString("name"));
						activity.activityInfo.setRecentSignup(result.getString("name"));
					}

					if ((changed)
							&& (version == ActivityMsgDetailActivity.loadVersion))
						activity.handler.sendEmptyMessage(4);
				}

				// The comment time and comments are written regardless of loadVersion.
				if (result.has("comment_time")) {
					activity.accountDb.setCommentTime(activity.accountId, activity.mid,
							result.getInt("comment_time"));

				}
				if (result.has("messagecomment")) {
					JSONArray messageComment = result
							.getJSONArray("messagecomment");
					activity.accountDb.saveComments(activity.accountId, messageComment, activity.mid,
							activity.gid);
				}
			}
		} catch (Exception e) {
			// Any failure, including a null result, is only logged, and the handler gets no
			// message.
			e.printStackTrace();
		}
	}
}
