/*
 * Sends the logout request for activity.uid, with the token stored for that uid. It sends either a
 * GET with query parameters or a POST of one JSON data field, chosen by AppConfig.usePostApi, and
 * retries until the server reports success. It runs on the worker thread that LogoutClickListener
 * starts, and the server's reply is not passed back to anything.
 */
package com.selnevio.activity.personal.edit;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class LogoutRunnable implements Runnable {

    final BindPhoneSuccessActivity activity;

    LogoutRunnable(BindPhoneSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
        JSONObject jsonserver = null;
        String urlLogout = "https://www.contacts.example/apiV2/onUserLogout.php?uid="
                + activity.uid
                + "&token="
                + activity.dbHelper.getUserValue(activity.uid, "token")
                + "&platform="
                + AppConfig.platform
                + "&eid="
                + AppConfig.eid;
        
        // 传递参数
        List params = new ArrayList();
        // The POST body is one form field named data that holds the JSON object. If building the
        // JSON throws, params stays empty and the POST is still sent.
        if(AppConfig.usePostApi) {
        	JSONObject requestJsonObject = new JSONObject();
    		try {
    			// 该请求验证命令
    			requestJsonObject.put("action", "tH16aMOM0pnMzi0s");
    			requestJsonObject.put("eid", AppConfig.eid + "");
    			requestJsonObject.put("uid", activity.uid + "");
    			requestJsonObject.put("token", activity.dbHelper.getUserValue(activity.uid, "token"));
    			requestJsonObject.put("platform", AppConfig.platform + "");
    			
    			BasicNameValuePair nameValuePair = new BasicNameValuePair("data", requestJsonObject.toString());
    			params.add(nameValuePair);
    		
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
        }
        
        final int MAX_RETRY_TIMES = 3;
        int counter =0;

        // counter runs from 0 to 3, so at most four attempts are made, back to back with no delay.
        // For example, three failures followed by a success stop after the fourth call.
        while (counter <= MAX_RETRY_TIMES) {
            try {
            	if(AppConfig.usePostApi) {
            		jsonserver = ApiPostClient.post("https://www.contacts.example/apiV2/api.php", params, activity);
            	
            	} else {
                    jsonserver = HttpRequestUtils.getJson(activity, urlLogout);
            	}
            	
                // 服务器返回成功则停止重试
                if (jsonserver.getBoolean("state")) {
                    break;
                }

            } catch (Exception e) {
                // A null reply makes getBoolean throw, so it lands here too and counts as a failed
                // attempt, like a network or parse error.
                e.printStackTrace();
            }

            counter++;
        }
    }
}
