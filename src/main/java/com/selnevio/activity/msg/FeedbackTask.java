/*
 * Posts the user's feedback on the current message in the background. When the server reports
 * success, it records the signup flag locally and swaps the feedback button for the success
 * button. doInBackground builds one JSON payload from the activity's user, token, mid and gid, and
 * onPostExecute reads the returned JSON on the UI thread.
 */
package com.selnevio.activity.msg;

import android.os.AsyncTask;
import android.view.View;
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
    protected final Object doInBackground(Object... params) {
        List nameValuePairs = new ArrayList();
        JSONObject json = new JSONObject();
        try {
            json.put("action", "gl0UxkWlTZ4cSEyq");
            json.put("eid", String.valueOf(AppConfig.eid));
            json.put("uid", String.valueOf(this.activity.userId));
            json.put("token", this.activity.dataManager.getUserValue(this.activity.userId, "token"));
            json.put("mid", String.valueOf(this.activity.mid));
            json.put("gid", String.valueOf(this.activity.gid));
            // The attend and ps values are fixed, so only the ids and the token vary between
            // requests.
            json.put("attend", "1");
            json.put("ps", "");
            nameValuePairs.add(new BasicNameValuePair("data", json.toString()));
        } catch (JSONException e) {
            // If building the JSON fails, the list stays empty and the post still goes out without
            // a data field.
            e.printStackTrace();
        }
        return ApiPostClient.post("https://www.contacts-app.example/apiV2/api.php", nameValuePairs, this.activity);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(Object result) {
        JSONObject json = (JSONObject) result;
        super.onPostExecute(json);
        // A null result or a false state leaves the screen unchanged, so the feedback button stays
        // available for another tap.
        if (json != null) {
            try {
                if (json.getBoolean("state")) {
                    // flag_signup is stored before the buttons change, so the local record matches
                    // what the server accepted.
                    this.activity.dataManager.updateMessageField(this.activity.activityMsg.getAid(), "flag_signup", "1");
                    Toast.makeText(this.activity, "反馈成功", Toast.LENGTH_SHORT).show();
                    this.activity.feedbackButton.setVisibility(View.GONE);
                    this.activity.feedbackSuccessButton.setVisibility(View.VISIBLE);
                    this.activity.feedbackSuccessButton.setText("反馈成功");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
