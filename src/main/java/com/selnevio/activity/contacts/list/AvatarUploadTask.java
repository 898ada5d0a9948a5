/*
 * Uploads the user's new avatar image on a worker thread and reports the outcome to
 * MyDialogActivity. It chooses one of two transports by AppConfig.usePostApi and then reads the
 * JSON reply. On success it stores the returned avatar URL in the activity's static avatarUrl and
 * in the local database, sets avatarUpdated and finishes the activity. A refused upload or an
 * IOException sends message 1 or 2 to uploadHandler, which shows the retry dialog.
 */
package com.selnevio.activity.contacts.list;

import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

final class AvatarUploadTask implements Runnable {
    final MyDialogActivity activity;
    /**
     * Passed only to HttpRequestUtils.upload; the POST branch sends activity.avatarPath instead.
     */
    private final String filePath;

    AvatarUploadTask(MyDialogActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    public final void run() {
        JSONObject response;
        try {
            // Name and local path pairs for the multipart upload; only the POST branch fills it.
            List files = new ArrayList();
            if (AppConfig.usePostApi) {
                JSONObject params = new JSONObject();
                JSONObject fileParams = new JSONObject();
                try {
                    params.put("action", "RxeysWhkelN4xwcF");
                    params.put("eid", String.valueOf(AppConfig.eid));
                    params.put("uid", String.valueOf(this.activity.userId));
                    params.put("token", this.activity.dbHelper.getUserValue(this.activity.userId, "token"));
                    params.put("cut_flag", "0");
                    fileParams.put("upfile", this.activity.avatarPath);
                    // The avatar is attached under the field name upfile, and the params JSON
                    // string travels beside it.
                    files.add(new BasicNameValuePair("upfile", this.activity.avatarPath));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response = ApiPostClient.upload(files, params.toString(), "https://www.app.example/apiV2/api.php", "image/jpeg");
            } else {
                response = HttpRequestUtils.upload(this.activity.avatarPath, this.filePath, "image/jpeg");
            }
            // A reply with no state key is treated the same as state false. If the reply also
            // carries error, the progress dialog is closed and a long toast asks the user to
            // upload again. Either way, message 1 goes to uploadHandler.
            if (!response.has("state") || !response.getBoolean("state")) {
                if (response.has("error")) {
                    this.activity.progressDialog.dismiss();
                    Toast.makeText(this.activity, "网络不稳定上传头像失败，请重新上传", Toast.LENGTH_LONG).show();
                    this.activity.uploadHandler.sendEmptyMessage(1);
                    return;
                }
                this.activity.uploadHandler.sendEmptyMessage(1);
                return;
            } else if (response.getBoolean("state")) {
                // The avatar URL and the updated flag are static, so they outlive this activity
                // instance after finish().
                MyDialogActivity.avatarUrl = response.getString("avatar");
                this.activity.dbHelper.updateUserAvatar(this.activity.userId, MyDialogActivity.avatarUrl);
                this.activity.progressDialog.dismiss();
                MyDialogActivity.avatarUpdated = true;
                this.activity.finish();
                return;
            } else {
                return;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            this.activity.uploadHandler.sendEmptyMessage(2);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }
}
