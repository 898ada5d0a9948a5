/*
 * Worker that sends the activity's email address as a group-creation request and reports back only
 * through the activity's handler. It reads the user's token from the data store. Depending on
 * AppConfig.usePostApi, it either posts a JSON payload to the shared API endpoint or issues a GET
 * with query parameters. A true state posts msgSendSuccess. A false state stores any error text in
 * submitError, then posts msgSendFailed. Any exception posts msgNetworkError.
 */
package com.selnevio.activity.setting;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//提交邮箱线程
final class EmailSubmitRunnable implements Runnable {
    final CreateGroupSendEmailActivity activity;

    EmailSubmitRunnable(CreateGroupSendEmailActivity createGroupSendEmailActivity) {
        this.activity = createGroupSendEmailActivity;
    }

    @Override
    public final void run() {
        String token = this.activity.dataStore.getUserValue(this.activity.userId, "token");
        // The GET address is built in both modes but only used when usePostApi is off. Only the
        // email passes through URLEncoder; the other values are inserted as their string form.
        String url = "https://www.contacts-app.example/apiV2/onUserRequestCreateGroupByEmail.php?uid=" + this.activity.userId + "&token=" + token + "&email=" + URLEncoder.encode(this.activity.email) + "&eid=" + AppConfig.eid;

        ArrayList params = new ArrayList();
        // In POST mode every field travels in one form parameter named data, holding a JSON
        // string; eid and uid are sent as strings.
        if (AppConfig.usePostApi) {
            JSONObject data = new JSONObject();
            try {
                data.put("action", "fVwanJBQZUVAPgYN");
                data.put("eid", String.valueOf(AppConfig.eid));
                data.put("uid", String.valueOf(this.activity.userId));
                data.put("token", token);
                data.put("email", this.activity.email);
                params.add(new BasicNameValuePair("data", data.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject result;
            if (AppConfig.usePostApi) {
                result = ApiPostClient.post("https://www.contacts-app.example/apiV2/api.php", params, this.activity);
            } else {
                result = HttpRequestUtils.getJson(this.activity, url);
            }

            // getBoolean throws JSONException when state is missing or not a boolean. The catch
            // below then reports it as msgNetworkError, not as a send failure.
            if (result.getBoolean("state")) {
                this.activity.handler.sendEmptyMessage(CreateGroupSendEmailActivity.msgSendSuccess);
            } else {
                if (result.has("error")) {
                    this.activity.submitError = result.getString("error");
                }
                this.activity.handler.sendEmptyMessage(CreateGroupSendEmailActivity.msgSendFailed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.handler.sendEmptyMessage(CreateGroupSendEmailActivity.msgNetworkError);
        }
    }
}
