/*
 * Requests a phone-binding verification code off the UI thread, then reacts on the UI thread.
 * doInBackground chooses between a first request for the given number and a voice resend, sends it
 * as GET or POST per AppConfig.usePostApi, and returns the parsed JSON or null. onPostExecute
 * starts ResendCountDownTimer on success, or restores the resend view and shows the server error
 * on failure. It reads uid, the stored token, previousPhone and requestedPhone from
 * BindPhoneActivity.
 */
package com.selnevio.activity.personal.edit;

import android.os.AsyncTask;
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

final class RequestCodeTask extends AsyncTask {

    final BindPhoneActivity activity;

    RequestCodeTask(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        // The arguments must arrive as a String array. Its first element is the phone number that
        // the first-request branch sends.
        String[] args = (String[]) objects;
        return requestVerifyCode(args);
    }

    @Override
    protected final void onPostExecute(Object result) {
        JSONObject jsonObject = (JSONObject) result;
        super.onPostExecute(jsonObject);
        
        try {
			// A null result, from a network or parse failure, or a reply without state does
			// nothing: no timer starts, no toast appears, and the resend view is left as it was.
			if(jsonObject != null && jsonObject.has("state")) {
				String error = "";
				if(jsonObject.getBoolean("state")) {
					// The new timer is stored in the activity's countDownTimer field, so the
					// activity holds a reference to the running one.
					activity.countDownTimer = new ResendCountDownTimer(activity);
					activity.countDownTimer.start();
					
				} else {
					// 恢复重发验证码View
					activity.restoreResendView();
					
					// restoreResendView runs first, so if error is missing and getString throws,
					// the view is still restored but no toast appears.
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

    // 请求验证码，两次号码相同时改为重发语音验证
    private JSONObject requestVerifyCode(String... phones) {
        JSONObject jsonObject = null;
        String getVerifyCodeUrl = "";
        
        
        // 传递参数
        List params = new ArrayList();
        
        // A voice resend happens only when previousPhone is set and requestedPhone equals it. For
        // example, requesting the same number twice takes this branch, while a new number or a
        // first request (previousPhone null) takes the else branch with phones[0].
        if(activity.previousPhone != null && activity.requestedPhone.equals(activity.previousPhone)) {
        	// 重发验证码，voice_flag=1：语音验证
        	getVerifyCodeUrl = "https://www.contacts.example/apiV2/onUserResendBindPhone.php?uid="
        			+ activity.uid
        			+ "&token="
        			+ activity.dbHelper.getUserValue(activity.uid, "token")
        			+ "&eid="
        			+ AppConfig.eid
        			+ "&voice_flag=1";
        	// params is filled only for the POST API, since on GET the URL carries everything. A
        	// JSONException here leaves params empty.
        	if(AppConfig.usePostApi) {
        		try {
    				JSONObject verifyCodeJsonObject = new JSONObject();
    				verifyCodeJsonObject.put("action", "tgQtrcpGPIW7Qr4w");
    				verifyCodeJsonObject.put("eid", AppConfig.eid + "");
    				verifyCodeJsonObject.put("uid", activity.uid + "");
    				verifyCodeJsonObject.put("token", activity.dbHelper.getUserValue(activity.uid, "token"));
    				verifyCodeJsonObject.put("voice_flag", "1");
    				
    				BasicNameValuePair nameValuePair = new BasicNameValuePair("data", verifyCodeJsonObject.toString());
    				params.add(nameValuePair);
    				
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
        	}
        
        } else {
        	// 获取验证码
            getVerifyCodeUrl = "https://www.contacts.example/apiV2/onUserRequestBindPhone.php?uid="
            			+ activity.uid
            			+ "&token="
            			+ activity.dbHelper.getUserValue(activity.uid, "token")
            			+ "&eid="
            			+ AppConfig.eid
            			+ "&phone="
            			+ phones[0];
            
            // This is the same POST form as the resend branch, but it carries the phone instead of
            // voice_flag.
            if(AppConfig.usePostApi) {
        		try {
    				JSONObject verifyCodeJsonObject = new JSONObject();
    				verifyCodeJsonObject.put("action", "dXR83CbV7F8Pofhz");
    				verifyCodeJsonObject.put("eid", AppConfig.eid + "");
    				verifyCodeJsonObject.put("uid", activity.uid + "");
    				verifyCodeJsonObject.put("token", activity.dbHelper.getUserValue(activity.uid, "token"));
    				verifyCodeJsonObject.put("phone", phones[0]);
    				
    				BasicNameValuePair nameValuePair = new BasicNameValuePair("data", verifyCodeJsonObject.toString());
    				params.add(nameValuePair);
    				
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
        	}
        }
        
        try {
        	if(AppConfig.usePostApi) {
        		jsonObject = ApiPostClient.post("https://www.contacts.example/apiV2/api.php", params, activity);
        	
        	} else {
        		// 获取验证码
                jsonObject = HttpRequestUtils.getJson(activity, getVerifyCodeUrl);
        	}
        } catch (IOException e) {
            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null when either request method throws, and onPostExecute treats that as no
        // answer.
        return jsonObject;
    }
}
