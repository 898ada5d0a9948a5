/*
 * Loads a further page of group search results on a worker thread and appends them to
 * SerchGroupActivity's groups list. It then sends message 8 so SearchGroupHandler refreshes the
 * adapter and the next-page button. The request uses the activity's keyword, page and numFlag,
 * which the search button and next-page listeners set beforehand.
 */
package com.selnevio.activity.contacts.list;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.GroupInfo;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

final class SearchGroupLooperTask implements Runnable {
    final SerchGroupActivity activity;

    SearchGroupLooperTask(SerchGroupActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // Looper.prepare must run before the Handler below is built, because a Handler created
        // without an explicit Looper needs one on the current thread.
        Looper.prepare();
        // The GET URL percent-encodes the keyword with Uri.encode and is stored on the activity;
        // only the GET branch reads it here.
        this.activity.searchUrl = "https://www.app.example/apiV2/getSearchGroup.php?eid=" + AppConfig.eid + "&uid=" + this.activity.userId + "&token=" + this.activity.dbHelper.getUserValue(this.activity.userId, "token") + "&name=" + android.net.Uri.encode(this.activity.keyword) + "&page=" + this.activity.page + "&num_flag=" + this.activity.numFlag;
        try {
            JSONArray groupList;
            JSONObject response;
            JSONObject groupJson;
            // The POST form sends the same fields in a JSON string under data, with the keyword
            // placed unencoded inside the JSON.
            if (AppConfig.usePostApi) {
                List params = new ArrayList();
                JSONObject request = new JSONObject();
                try {
                    request.put("action", "BhDqQRg3aG8G7QSa");
                    request.put("eid", String.valueOf(AppConfig.eid));
                    request.put("uid", String.valueOf(this.activity.userId));
                    request.put("token", this.activity.dbHelper.getUserValue(this.activity.userId, "token"));
                    request.put("name", this.activity.keyword);
                    request.put("page", String.valueOf(this.activity.page));
                    request.put("num_flag", String.valueOf(this.activity.numFlag));
                    params.add(new BasicNameValuePair("data", request.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response = ApiPostClient.post("https://www.app.example/apiV2/api.php", params, this.activity);
            } else {
                response = HttpRequestUtils.getJson(this.activity, this.activity.searchUrl);
            }
            if (response.has("state")) {
                if (response.getBoolean("state")) {
                    // total is the server's count over all pages, and the handler uses it for the
                    // next-page test.
                    this.activity.total = response.getInt("total");
                    if (this.activity.total > 0) {
                        // Unlike SearchGroupTask, this does not replace groups, so the new page's
                        // entries are added after the ones already listed.
                        groupList = response.getJSONArray("group_list");
                        new StringBuilder("serchGroupAct -- 开始搜索:").append(this.activity.adapter.getCount()).toString();
                        for (int i = 0; i < groupList.length(); i++) {
                            groupJson = groupList.getJSONObject(i);
                            // activity.group is overwritten on each pass, while the list keeps
                            // every new GroupInfo.
                            this.activity.group = new GroupInfo();
                            this.activity.group.setGid(groupJson.getString("gid"));
                            this.activity.group.setName(groupJson.getString("name"));
                            this.activity.group.setLogo(groupJson.getString("logo"));
                            this.activity.group.setJoinQuestion(groupJson.getString("join_question"));
                            this.activity.group.setAdminName(groupJson.getString("admin_name"));
                            this.activity.group.setShortName(groupJson.getString("short_name"));
                            this.activity.group.setJoinFlag(groupJson.getInt("join_flag"));
                            this.activity.group.setRequestState(groupJson.getInt("request_state"));
                            this.activity.groups.add(this.activity.group);
                        }
                        Message message = new Message();
                        message.what = 8;
                        this.activity.handler.sendMessage(message);
                    } else {
                        // A total of 0 sends message 1, which shows the empty view.
                        this.activity.handler.sendEmptyMessage(1);
                    }
                } else {
                    // State false shows a toast and closes the progress dialog from this thread.
                    // No handler message is sent, so the list stays as it was.
                    String error = response.getString("error");
                    Toast.makeText(this.activity, "搜索失败，请重新搜索", 2000).show();
                    this.activity.progressDialog.dismiss();
                }
            } else {
                this.activity.showResponseError();
            }
        } catch (IOException e) {
            e.printStackTrace();
            this.activity.showResponseError();
        } catch (JSONException e) {
            e.printStackTrace();
            this.activity.showResponseError();
        }
        // The looper lives on for the failure toast, then the thread ends
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Looper.myLooper().quit();
            }
        }, 4000);
        Looper.loop();
    }
}
