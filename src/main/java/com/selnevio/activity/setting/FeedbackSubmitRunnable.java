/*
 * Worker that sends the feedback form's profile fields and visible answers, then reports to
 * NewFeedbackActivity's handler. It builds a GET address and, when AppConfig.usePostApi is set, a
 * JSON payload with the same fields, then sends one of them. A reply containing state or error
 * posts code 1 for a true state, or code 2 carrying the error text. An IO or JSON exception posts
 * code 2 with a fixed reason.
 */
package com.selnevio.activity.setting;

import android.os.Message;
import android.view.View;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class FeedbackSubmitRunnable implements Runnable {
    final NewFeedbackActivity activity;

    FeedbackSubmitRunnable(NewFeedbackActivity newFeedbackActivity) {
        this.activity = newFeedbackActivity;
    }

    @Override
    public final void run() {
        // The address ends in an empty userfield[remark]= so that visible answers can be appended
        // after it. The token is appended without encoding.
        String url = "https://www.contacts-app.example/apiV2/onUserFeedbackUserfield.php?uid=" + this.activity.uid + "&token=" + this.activity.dataStore.getUserValue(this.activity.uid, "token") + "&eid=" + AppConfig.eid + "&userfield[name]=" + URLEncoder.encode(this.activity.nameEdit.getText().toString()) + "&userfield[company]=" + URLEncoder.encode(this.activity.companyEdit.getText().toString()) + "&userfield[inner_position]=" + URLEncoder.encode(this.activity.positionEdit.getText().toString()) + "&userfield[phone_1]=" + URLEncoder.encode(this.activity.phoneEdit.getText().toString()) + "&userfield[remark]=";

        // Each visible answer is encoded and followed by a comma. For example, answers a and b
        // produce remark=a,b, before the final cut.
        if (this.activity.remarkLayout1.getVisibility() == View.VISIBLE) {
            url = url + URLEncoder.encode(this.activity.remarkEdit1.getText().toString()) + ",";
        }

        if (this.activity.remarkLayout2.getVisibility() == View.VISIBLE) {
            url = url + URLEncoder.encode(this.activity.remarkEdit2.getText().toString()) + ",";
        }

        if (this.activity.remarkLayout3.getVisibility() == View.VISIBLE) {
            url = url + URLEncoder.encode(this.activity.remarkEdit3.getText().toString()) + ",";
        }

        // Removes the last character, which is the trailing comma after the last answer. For
        // example, remark=a,b, becomes remark=a,b.
        String requestUrl = url.substring(0, url.length() - 1);

        ArrayList params = new ArrayList();

        if (AppConfig.usePostApi) {
            JSONObject data = new JSONObject();
            try {
                data.put("action", "5OJdJPzoPESUrgZA");
                data.put("eid", String.valueOf(AppConfig.eid));
                data.put("uid", String.valueOf(this.activity.uid));
                data.put("token", this.activity.dataStore.getUserValue(this.activity.uid, "token"));
                // The fields' Editable objects are stored directly; when the JSON is serialized
                // they are written as their toString, which is the current text.
                data.put("userfield[name]", this.activity.nameEdit.getText());
                data.put("userfield[company]", this.activity.companyEdit.getText());
                data.put("userfield[inner_position]", this.activity.positionEdit.getText());
                data.put("userfield[phone_1]", this.activity.phoneEdit.getText());
                // Starts as an empty string so that each visible answer below can be appended with
                // a trailing comma.
                data.put("userfield[remark]", "");

                if (this.activity.remarkLayout1.getVisibility() == View.VISIBLE) {
                    data.put("userfield[remark]", data.getString("userfield[remark]") + this.activity.remarkEdit1.getText() + ",");
                }

                if (this.activity.remarkLayout2.getVisibility() == View.VISIBLE) {
                    data.put("userfield[remark]", data.getString("userfield[remark]") + this.activity.remarkEdit2.getText() + ",");
                }

                if (this.activity.remarkLayout3.getVisibility() == View.VISIBLE) {
                    data.put("userfield[remark]", data.getString("userfield[remark]") + this.activity.remarkEdit3.getText() + ",");
                }
                // The pattern ,$ removes only a single comma at the very end. For example, x,y,
                // becomes x,y, and an empty remark stays empty.
                data.put("userfield[remark]", data.getString("userfield[remark]").replaceFirst(",$", ""));

                params.add(new BasicNameValuePair("data", data.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject result;
            if (AppConfig.usePostApi) {
                // The POST carries only the data parameter. If JSON building failed, params is
                // empty and the request still goes out.
                result = ApiPostClient.post("https://www.contacts-app.example/apiV2/api.php", params, this.activity.context);
            } else {
                result = HttpRequestUtils.getJson(this.activity.context, requestUrl);
            }

            // A reply with neither key posts no message at all.
            if (result.has("state") || result.has("error")) {	//判断连接是否成功
                // optBoolean returns false when state is absent, so an error-only reply takes the
                // failure branch. If the error key is missing, getString throws, and the reply is
                // reported as a JSON error below.
                if (result.optBoolean("state")) {
                    this.activity.handler.sendEmptyMessage(1);
                } else {
                    Message message = new Message();
                    message.obj = result.getString("error");
                    message.what = 2;
                    this.activity.handler.sendMessage(message);
                }
            }
        } catch (IOException e) {
            Message message = new Message();
            message.obj = "网络错误";
            message.what = 2;
            this.activity.handler.sendMessage(message);
            e.printStackTrace();
        } catch (JSONException e) {
            Message message = new Message();
            message.obj = "json解析错误";
            message.what = 2;
            this.activity.handler.sendMessage(message);
            e.printStackTrace();
        }
    }
}
