/*
 * Background job that sends the corrected number, key, optional ufid and remark to the server,
 * then reports the outcome to CorrectPhoneHandler. It first records the request as a GET URL in
 * the local pending table. It then sends the data either as a JSON "data" POST or as that GET URL,
 * depending on AppConfig.usePostApi. The pending row is removed only when the server returns state
 * true; on a false state or any exception the row stays and message 3 is sent.
 */
package com.selnevio.activity.contacts.detail;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class CorrectPhoneSubmitTask implements Runnable {
	final CorrectPhoneActivity activity;

	CorrectPhoneSubmitTask(CorrectPhoneActivity activity) {
		this.activity = activity;
	}	
	@Override
	public final void run() {
		int uid = activity.dbHelper.getCurrentUserId();
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("https://www.service.example/apiV2/onUserCorrectUserfield.php")
				.append("?uid=").append(uid).append("&token=")
				.append(activity.dbHelper.getUserValue(uid, "token"));
		urlBuilder.append("&eid=").append(AppConfig.eid).append("&key=").append(activity.key)
				.append("&value=").append(activity.content);
		if (activity.ufid > 0) {
			urlBuilder.append("&ufid=").append(activity.ufid);
		}
		String remark = "";
		// The remark text carries the three-character prefix "备注：" that PopupSendClickListener
		// adds; substring(3) strips it, so "备注：home" sends "home".
		if (activity.messageView.isShown()) {
			remark = activity.messageView.getText().toString();
			urlBuilder.append("&ps=").append(
					remark.substring(3, remark.length()));
		}
		String url = urlBuilder.toString();
		// Inserted before any network call, with a timestamp in whole seconds; uniqueId identifies
		// the row to remove on success.
		long uniqueId = activity.dbHelper.insertPendingRequest(uid, url,
				AppConfig.pendingType, System.currentTimeMillis() / 1000L);
		try {
			JSONObject result;
			if (AppConfig.usePostApi) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("action", "ztu2fvzgHDGebE4Z");
					jsonObject.put("uid", uid + "");
					jsonObject.put("token", activity.dbHelper.getUserValue(uid, "token"));
					jsonObject.put("eid", AppConfig.eid + "");
					jsonObject.put("key", activity.key + "");
					jsonObject.put("value", activity.content + "");
					if (activity.ufid > 0) {
						jsonObject.put("ufid", activity.ufid + "");
					}
					if (activity.messageView.isShown()) {
						jsonObject.put("ps",remark.substring(3, remark.length()));
					}
					params.add(new BasicNameValuePair("data", jsonObject
							.toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				result = ApiPostClient.post(
						"https://www.service.example/apiV2/api.php", params, activity);
			} else {
				result = HttpRequestUtils.getJson(activity, url);
			}
			// A null result or a missing "state" key throws here; the catch then sends message 3.
			boolean state = result.getBoolean("state");
			if (state) {
				activity.dbHelper.removePendingRequest(uid, AppConfig.pendingType,
						uniqueId);
				// 2：提交成功
				activity.handler.sendEmptyMessage(2);
			} else {
				// 3：提交失败
				activity.handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(3);
			e.printStackTrace();
		}			
	}
}
