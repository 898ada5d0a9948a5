/*
 * Asks the update endpoint whether a newer build exists, sending the current user's stored token
 * and a fixed version string. On a true state it stores the returned url and feature text on the
 * activity, sets the static update flag and posts message 14. It returns quietly on a null reply
 * and swallows any exception.
 */
package com.selnevio.activity.contacts.list;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import org.json.JSONObject;

/**
 * 版本更新检测
 *
 */
final class AppUpdateChecker implements Runnable{
	final MainActivity activity;
	AppUpdateChecker(MainActivity activity){this.activity=activity;}
	public final void run(){
		String url = "https://www.contacts-service.example/apiV2/"
				+"onAppUpdateM.php?uid="+MainActivity.userId
				+"&token="+activity.dbHelper.getUserValue(MainActivity.userId, "token")
				+"&version=0302000"
				+"&eid="+AppConfig.eid;

		try {
			JSONObject result = HttpRequestUtils.getJson(activity, url);
			if(result==null) return;
			// A reply without state counts as false, so nothing is changed.
			if(result.has("state") && result.getBoolean("state")){
				MainActivity.updateAvailable = true;
				activity.updateUrl = result.getString("url");
				activity.updateFeature = result.getString("feature");
				activity.handler.sendEmptyMessage(14);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
