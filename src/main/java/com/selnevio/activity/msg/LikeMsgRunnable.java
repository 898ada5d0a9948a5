/*
 * Background job that records a like on the current message. It builds the request from the
 * account database and sends it by GET, or through PraiseRunnable.postComment when
 * AppConfig.usePostApi is set. It stores any returned comment and reports the outcome to the
 * activity's handler as message 9, 10 or 11.
 */
package com.selnevio.activity.msg;

import android.os.Message;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

final class LikeMsgRunnable implements Runnable{
	private final ActivityMsgDetailActivity activity;
	
	/**
	 * 构造器
	 */
	LikeMsgRunnable(ActivityMsgDetailActivity msgActivity){
		this.activity = msgActivity;
	}
	
	public void run() {
		String name = activity.accountDb.getMemberName(
				activity.accountId, activity.gid, activity.accountId);
		String groupBy = activity.accountDb.getGroupBy(
				activity.gid, activity.accountId);
		// The GET form carries type 1 and an empty quoted comment; the POST path also passes type
		// 1 with an empty comment.
		String url = "https://www.app-server.example/apiV2/onUserCommentMessage.php?uid="
				+ activity.accountId
				+ "&token="
				+ activity.accountDb.getUserValue(activity.accountId, "token")
				+ "&eid="
				+ AppConfig.eid
				+ "&mid="
				+ activity.mid
				+ "&name="
				+ name
				+ "&groupby="
				+ groupBy
				+ "&type="
				+ 1
				+ "&comment=''";
		try {
			JSONObject result = null;
			if (AppConfig.usePostApi == false) {
				result = HttpRequestUtils
						.getJson(activity, url);
			} else {
				result = PraiseRunnable.postComment(activity, activity.accountDb, activity.accountId, activity.mid,
						activity.gid, 1, "", 0);
			}
			// A true state without a messagecomment sends no handler message at all.
			if (result.getBoolean("state")) {
				if (result.has("messagecomment")) {
					activity.accountDb.saveComment(
							activity.accountId,
							result.getJSONObject("messagecomment"),
							activity.mid, activity.gid);
					activity.handler.sendEmptyMessage(9);
				}
			} else {
				Message localMessage = new Message();
				localMessage.what = 11;
				// The server's error value travels as the message object for code 11.
				localMessage.obj = result.get("error");
				activity.handler.sendMessage(localMessage);
			}
		} catch (IOException e) {
			// Network and parse failures both end as message 10.
			activity.handler.sendEmptyMessage(10);
			e.printStackTrace();
		} catch (JSONException e1) {
			activity.handler.sendEmptyMessage(10);
			e1.printStackTrace();
		}
	}
}
