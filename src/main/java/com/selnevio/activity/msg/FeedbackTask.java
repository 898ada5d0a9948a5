package com.selnevio.activity.msg;

import android.os.AsyncTask;
import android.widget.Toast;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class FeedbackTask extends AsyncTask {
    final NewsMsgDetailActivity activity;

    FeedbackTask(NewsMsgDetailActivity newsMsgDetailActivity) {
        this.activity = newsMsgDetailActivity;
    }

    @Override
    protected final Object doInBackground(Object... objArr) {
        List arrayList = new ArrayList();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("action", "gl0UxkWlTZ4cSEyq");
            jSONObject.put("eid", new StringBuilder(String.valueOf(AppConfig.eid)).toString());
            jSONObject.put("uid", new StringBuilder(String.valueOf(this.activity.userId)).toString());
            jSONObject.put("token", this.activity.dataManager.getUserValue(this.activity.userId, "token"));
            jSONObject.put("mid", new StringBuilder(String.valueOf(this.activity.mid)).toString());
            jSONObject.put("gid", new StringBuilder(String.valueOf(this.activity.gid)).toString());
            jSONObject.put("attend", "1");
            jSONObject.put("ps", "");
            arrayList.add(new BasicNameValuePair("data", jSONObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ApiPostClient.post("https://www.contacts-app.example/apiV2/api.php", arrayList, this.activity);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        super.onPostExecute(jSONObject);
        if (jSONObject != null) {
            try {
                if (jSONObject.getBoolean("state")) {
                    this.activity.dataManager.updateMessageField(this.activity.activityMsg.getAid(), "flag_signup", "1");
                    Toast.makeText(this.activity, "反馈成功", 0).show();
                    this.activity.feedbackButton.setVisibility(8);
                    this.activity.feedbackSuccessButton.setVisibility(0);
                    this.activity.feedbackSuccessButton.setText("反馈成功");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
