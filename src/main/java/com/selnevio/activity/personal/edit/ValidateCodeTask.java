/*
 * Checks the verification code the user entered for binding a phone, off the UI thread.
 * validatePhoneCode sends the code with the uid and stored token, either in a GET URL or as a POST
 * data field per AppConfig.usePostApi, and returns the parsed JSON or null. onPostExecute opens
 * BindPhoneSuccessActivity with the phone on success, or shows the server's error otherwise.
 */
package com.selnevio.activity.personal.edit;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class ValidateCodeTask extends AsyncTask {

    final BindPhoneActivity activity;

    ValidateCodeTask(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        // The first String in the arguments is the code that was entered.
        String[] args = (String[]) objects;
        return validatePhoneCode(args);
    }

    @Override
    protected final void onPostExecute(Object result) {
        JSONObject jsonObject = (JSONObject) result;
        super.onPostExecute(jsonObject);
        
        try {
			// A null result or a reply without state ends silently, with no toast.
			if(jsonObject != null && jsonObject.has("state")) {
				String error = "";
				
				if(jsonObject.getBoolean("state")) {
					// 更改成功
					
					Intent intent = new Intent(activity, BindPhoneSuccessActivity.class);
					
					// 传入号码
					Bundle bundle = new Bundle();
					// The phone passed on is read from phoneEdit at the moment the reply arrives.
					bundle.putString("phone", activity.phoneEdit.getText().toString());
					intent.putExtras(bundle);
					
					// This activity is not finished here, so it stays under the success screen.
					activity.startActivity(intent);
					
				} else {
					// If the reply lacks error, getString throws and the exception is only logged,
					// so no toast appears.
					error = jsonObject.getString("error");
					Toast.makeText(
							activity, 
							error, 
							Toast.LENGTH_SHORT
					).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    // 验证验证码：第二步
    private JSONObject validatePhoneCode(String... codes) {
        JSONObject jsonObject = null;
        String getVerifyCodeUrl = "https://www.contacts.example/apiV2/onUserValidBindPhone.php?uid="
                + activity.uid
                + "&token="
                + activity.dbHelper.getUserValue(activity.uid, "token")
                + "&eid="
                + AppConfig.eid
                +"&phone_valid_code="
                + codes[0];
        
        // 传递参数
        List params = null;

        if(AppConfig.usePostApi) {
        	// 传递参数
            params = new ArrayList();
    		try {
    			JSONObject requestJsonObject = new JSONObject();
    			// 该请求验证命令
    			requestJsonObject.put("action", "5A3XDR9KeB0PCYH2");
    			requestJsonObject.put("eid", AppConfig.eid + "");
    			requestJsonObject.put("uid", activity.uid + "");
    			requestJsonObject.put("token", activity.dbHelper.getUserValue(activity.uid, "token"));
    			requestJsonObject.put("phone_valid_code", codes[0]);
    			
    			BasicNameValuePair nameValuePair = new BasicNameValuePair("data", requestJsonObject.toString());
    			params.add(nameValuePair);
    		
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
        }

        try {
        	if(AppConfig.usePostApi) {
        		jsonObject = ApiPostClient.post("https://www.contacts.example/apiV2/api.php", params, activity);
        	} else {
        		jsonObject = HttpRequestUtils.getJson(activity, getVerifyCodeUrl);
        	}
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // Returns null when the request throws, and onPostExecute ignores that result.
        return jsonObject;
    }
}
