package com.selnevio.activity.msg;

import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;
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
		String str4 = "http://www.app-server.example/apiV2/onUserCommentMessage.php?uid="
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
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				JSONObject json = new JSONObject();
				try {
					json.put("action", "ta9ysHTxVsLTHDb3");
					json.put("eid", ""
							+ AppConfig.eid);
					json.put("uid", "" + activity.accountId);
					json.put("mid", "" + activity.mid);
					json.put("token",
							activity.accountDb.getUserValue(activity.accountId, "token"));
					json.put("name", str2);
					json.put("groupby", str3);
					json.put("type", "" + 1);
					json.put("comment", "");
					params.add(new BasicNameValuePair("data", json.toString()));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				localJSONObject = ApiPostClient
						.post("http://www.app-server.example/apiV2/api.php", params,
								activity);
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
			e1.printStackTrace();
		}
	}
}
