/*
 * Runs off the main thread to log in a user whose email registration is waiting for activation. It
 * sends the uid, the stored temp_token, eid, platform and cid. These go either in a GET query
 * string or, when AppConfig.usePostApi is set, in a JSON data field posted to the API. A response
 * holding an error key, or any exception, calls setEmailVerified and posts message 1 to the
 * activity's handler. Otherwise the user and group data are saved, loggedIn is set and the app
 * goes to the main screen.
 */
package com.selnevio.activity.account.register;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EmailActivationRunnable implements Runnable {
	final RegisterByEmailValidActivity activity;
		
	EmailActivationRunnable(RegisterByEmailValidActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// The GET URL is built even in POST mode, but only one of url and params is sent.
		String url = "https://www.api.example/apiV2/onUserLoginByEmail.php?uid="
					 + activity.uid + "&temp_token=" + activity.dataManager.getUserValue(activity.uid, "temp_token") + "&eid="
					 + AppConfig.eid + "&platform=" + AppConfig.platform
					 + "&version=0302000&cid="
					 + activity.dataManager.getSetting(AppConfig.cidKey);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// params stays empty unless POST mode is on. If building the JSON throws, the stack trace
		// is printed and the post still goes out with whatever params holds.
		if (AppConfig.usePostApi) {
			JSONObject data = new JSONObject();
			try {
				data.put("action", "IJax7loFVQgb4ecd");
				data.put("eid", AppConfig.eid + "");
				data.put("uid", activity.uid + "");
				data.put("temp_token", activity.dataManager.getUserValue(activity.uid, "temp_token"));
				data.put("platform", AppConfig.platform + "");
				data.put("version", "0302000");
				data.put("cid", activity.dataManager.getSetting(AppConfig.cidKey));
					
				params.add(new BasicNameValuePair("data", data.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			
		JSONObject user = null;
		try {
			if (AppConfig.usePostApi) {
				user = ApiPostClient.post("https://www.api.example/apiV2/api.php", params, activity);
			} else {
				user = HttpRequestUtils.getJson(activity, url);
			}
			// If either client returns null, this call throws and the catch treats it as a
			// failure.
			if (user.has("error")) {
				RegisterByEmailValidActivity.setEmailVerified(activity);
				activity.handler.sendEmptyMessage(1);
			} else {
				// saveUser runs before group and user are read. A response missing either key
				// still stores the user, then throws into the catch.
				activity.dataManager.saveUser(user);
				JSONObject group = user.getJSONObject("group");
				JSONObject userData = user.getJSONObject("user");
				int uid = userData.getInt("uid");
				String lastModified = group.getString("update_time");
				// The update time is keyed by the uid from the response, not by activity.uid.
				activity.dataManager.setContactUpdateTime(uid, lastModified);
				// The admin list is optional. When present it is stored both as a raw string and
				// through saveAdmins.
				if (group.has("groupadmin_list")) {
					JSONArray admin_list = group.getJSONArray("groupadmin_list");
					activity.dataManager.putUserField(uid, "info_admin", admin_list.toString());
					activity.dataManager.saveAdmins(uid, admin_list);
				}
				AppConfig.loggedIn = true;
				RegisterByEmailValidActivity.goToMain(activity);
			}
		} catch (Exception e) {
			RegisterByEmailValidActivity.setEmailVerified(activity);
			activity.handler.sendEmptyMessage(1);
			e.printStackTrace();
		} finally {
			// The dialog is dismissed after both the success and the failure paths.
			ResourceUtils.dismissDialog(activity.progressDialog);
		}
	}
}
