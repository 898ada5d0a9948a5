/*
 * Incrementally syncs public group fields. It sends the stored field update time, saves any
 * pgfield array and stores the reply's update_time. On a token error, the first one starts
 * pgFieldRetryTask and returns without saving. From the second one on, message 12 is posted and
 * the run goes on to the pgfield and update_time steps. Exceptions are only printed.
 */
package com.selnevio.activity.contacts.list;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PgFieldUpdateLoader implements Runnable{
	final MainActivity activity;
	PgFieldUpdateLoader(MainActivity activity){this.activity=activity;}
	public final void run(){
		try {
			int updateTime = activity.dbHelper.getPgFieldUpdateTime(activity.userId);
			
			String url = "https://www.contacts-service.example/apiV2/getUpdatePGFieldList.php?"
							+ "uid="+activity.userId
							+ "&token="+activity.dbHelper.getUserValue(activity.userId, "token")
							+ "&update_time="+updateTime
							+ "&eid="+AppConfig.eid;
			
			JSONObject result =  HttpRequestUtils.getJson(activity, url);
			// Without braces, the next if is the whole body; any other error text falls through to
			// the pgfield handling.
			if (result.has("error")) //如果是token过期
			if(result.getString("error").equals("token错误")){
				activity.tokenErrorCount++;
				if(activity.tokenErrorCount < 2) {		
					new Thread(activity.pgFieldRetryTask).start();
					return;
				}else{activity.handler.sendEmptyMessage(12);}
			}
			
			if (result.has("pgfield")) {
				JSONArray jsonArray = result.getJSONArray("pgfield");
				activity.dbHelper.savePgFields(activity.userId, jsonArray);

			}
			
			// If update_time is missing, as in an error-only reply, getInt throws JSONException
			// and the stored time stays as it was.
			int newUpdateTime = result.getInt("update_time");
			activity.dbHelper.setPgFieldUpdateTime(activity.userId, newUpdateTime);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
