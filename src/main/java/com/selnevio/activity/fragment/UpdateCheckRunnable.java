/*
 * Asks the server whether a newer app version exists and reports the outcome to the fragment's
 * handler as one of its three message codes. The current version is sent as 0302000, by POST JSON
 * or by GET URL as AppConfig.usePostApi says.
 */
package com.selnevio.activity.fragment;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class UpdateCheckRunnable implements Runnable {
	final SettingsFragment fragment;
	
	UpdateCheckRunnable(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	public final void run() {
		int userId = this.fragment.db.getCurrentUserId();
		// Built every time but sent only on the GET path.
		String url = "https://www.appvendor.example/apiV2/onAppUpdateM.php?uid=" + userId + "&token=" + this.fragment.db.getUserValue(userId, "token") + "&version=0302000&eid=" + AppConfig.eid;
		
		ArrayList postData = new ArrayList();
		if (AppConfig.usePostApi) {
			JSONObject postJson = new JSONObject();
			try {
				postJson.put("action", "H7xNV73Wl9HtUlzq");
				postJson.put("eid", String.valueOf(AppConfig.eid));
				postJson.put("uid", String.valueOf(userId));
				postJson.put("token", this.fragment.db.getUserValue(userId, "token"));
				postJson.put("version", "0302000");
				postData.add(new BasicNameValuePair("data", postJson.toString()));
				
			} catch (JSONException err) {
				err.printStackTrace();
			}
		}
		
		try {
			JSONObject responseJson;
			if (AppConfig.usePostApi) {
				responseJson = ApiPostClient.post("https://www.appvendor.example/apiV2/api.php", postData, this.fragment.getActivity());
			} else {
				responseJson = HttpRequestUtils.getJson(this.fragment.getActivity(), url);
			}
			
			// The three fields are stored before the message is sent, since the handler reads
			// updateVersion and updateFeature when it builds the dialog.
			if (responseJson.getBoolean("state")) {
				this.fragment.updateVersion = responseJson.getString("version");
				this.fragment.updateUrl = responseJson.getString("url");
				
				this.fragment.updateFeature = responseJson.getString("feature");
				this.fragment.handler.sendEmptyMessage(SettingsFragment.msgUpdateFound);
			} else {
				this.fragment.handler.sendEmptyMessage(SettingsFragment.msgUpToDate);
			}
		} catch (Exception err) {
			this.fragment.handler.sendEmptyMessage(SettingsFragment.msgNetworkError);
			err.printStackTrace();
		}
	}
}
