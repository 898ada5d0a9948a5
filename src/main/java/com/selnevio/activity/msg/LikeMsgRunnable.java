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
		String str2 = activity.accountDb.getMemberName(
				activity.accountId, activity.gid, activity.accountId);
		String str3 = activity.accountDb.getGroupBy(
				activity.gid, activity.accountId);
		String str4 = "https://www.app-server.example/apiV2/onUserCommentMessage.php?uid="
				+ activity.accountId
				+ "&token="
				+ activity.accountDb.getUserValue(activity.accountId, "token")
				+ "&eid="
				+ AppConfig.eid
				+ "&mid="
				+ activity.mid
				+ "&name="
				+ str2
				+ "&groupby="
				+ str3
				+ "&type="
				+ 1
				+ "&comment=''";
		try {
			JSONObject localJSONObject = null;
			if (AppConfig.usePostApi == false) {
				localJSONObject = HttpRequestUtils
						.getJson(activity, str4);
			} else {
				localJSONObject = PraiseRunnable.postComment(activity, activity.accountDb, activity.accountId, activity.mid,
						activity.gid, 1, "", 0);
			}
			if (localJSONObject.getBoolean("state")) {
				if (localJSONObject.has("messagecomment")) {
					activity.accountDb.saveComment(
							activity.accountId,
							localJSONObject.getJSONObject("messagecomment"),
							activity.mid, activity.gid);
					activity.handler.sendEmptyMessage(9);
				}
			} else {
				Message localMessage = new Message();
				localMessage.what = 11;
				localMessage.obj = localJSONObject.get("error");
				activity.handler.sendMessage(localMessage);
			}
		} catch (IOException e) {
			activity.handler.sendEmptyMessage(10);
			e.printStackTrace();
		} catch (JSONException e1) {
			activity.handler.sendEmptyMessage(10);
			e1.printStackTrace();
		}
	}
}
