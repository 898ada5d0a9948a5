/*
 * Publishes the user's name, sign and remark to one group, or to every group of the account, on a
 * worker thread. It loads the profile fields from a group-info cursor and builds the target gids
 * in two forms, repeated gid[] query parameters and a JSON map. It records the GET URL as a
 * pending request, sends either the POST or the GET, and on success saves returned contacts,
 * clears the pending request, stores sign and remark in preferences and leaves the screen.
 */
package com.selnevio.activity.msg;

import android.database.Cursor;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class SupplyInfoPublishRunnable implements Runnable {
    final Msg_supply_info activity;

    SupplyInfoPublishRunnable(Msg_supply_info supplyActivity) {
        this.activity = supplyActivity;
    }

    @Override
    public final void run() {
        // Looper.prepare lets this worker thread create Toasts, which need a looper; Looper.loop
        // at the end then runs this thread's queue so they can show.
        Looper.prepare();
        activity.signTemp = activity.noteEdit.getText().toString();
        activity.remarkTemp = activity.noteEdit2.getText().toString();
        // A nonzero overrideGid changes only which group's profile is loaded; the publish targets
        // below still come from currentGid.
        Cursor cursor = activity.overrideGid != 0
                ? activity.dbHelper.queryGroupInfo(activity.dbHelper.getCurrentUserId(), activity.overrideGid, activity.dbHelper.getCurrentUserId())
                : activity.dbHelper.queryGroupInfo(activity.dbHelper.getCurrentUserId(), activity.currentGid, activity.dbHelper.getCurrentUserId());
        Msg_supply_info.loadProfile(activity, cursor);
        JSONObject gids = new JSONObject();
        String gidQuery;
        if (activity.currentGid == 0) {
            // No group chosen: publish to the default group and every other group of the account
            gidQuery = "&gid" + URLEncoder.encode("[]") + "=" + MainActivity.groupListAdapter.getSelectedGid();
            if (AppConfig.usePostApi) {
                try {
                    gids.put("0", String.valueOf(MainActivity.groupListAdapter.getSelectedGid()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor = activity.dbHelper.queryGroups(Msg_supply_info.userId);
            int index = 1;
            // Example: selected gid 5 and account groups 5, 7 and 9 give the query gid%5B%5D=5,
            // then 7, then 9, and gids {"0":"5","1":"7","2":"9"}; the loop skips the selected gid,
            // so it appears once.
            while (cursor.moveToNext()) {
                int gid = cursor.getInt(cursor.getColumnIndex("gid"));
                if (gid != MainActivity.groupListAdapter.getSelectedGid()) {
                    gidQuery = gidQuery + "&gid" + URLEncoder.encode("[]") + "=" + gid;
                    if (AppConfig.usePostApi) {
                        try {
                            gids.put(String.valueOf(index), String.valueOf(gid));
                            // index advances only when a gid is added, so the JSON keys stay
                            // contiguous from 0.
                            index++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            cursor.close();
        } else {
            gidQuery = "&gid" + URLEncoder.encode("[]") + "=" + activity.currentGid;
            if (AppConfig.usePostApi) {
                try {
                    gids.put("0", String.valueOf(activity.currentGid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String baseUrl = "https://www.contacts-app.example/apiV2/onPersonalUpdateM.php?";
        String url = baseUrl + "uid=" + activity.dbHelper.getCurrentUserId() + "&token=" + activity.dbHelper.getUserValue(activity.dbHelper.getCurrentUserId(), "token") + "&name=" + URLEncoder.encode(activity.name) + "&sign=" + URLEncoder.encode(activity.sign) + "&remark=" + URLEncoder.encode(activity.remark) + "&eid=" + AppConfig.eid + gidQuery;
        // The GET URL is stored as a pending request, with a timestamp in seconds, before sending;
        // it is removed below only on the success path, so a failed publish leaves it queued.
        long requestId = activity.dbHelper.insertPendingRequest(activity.dbHelper.getCurrentUserId(), url, 1, System.currentTimeMillis() / 1000);
        List params = new ArrayList();
        if (AppConfig.usePostApi) {
            JSONObject json = new JSONObject();
            try {
                json.put("action", "Vh8CJQ4qkuDGD8Xn");
                json.put("eid", AppConfig.eid);
                json.put("uid", String.valueOf(activity.dbHelper.getCurrentUserId()));
                json.put("token", activity.dbHelper.getUserValue(activity.dbHelper.getCurrentUserId(), "token"));
                JSONObject updateInfo = new JSONObject();
                updateInfo.put("name", activity.name);
                updateInfo.put("sign", activity.sign);
                updateInfo.put("remark", activity.remark);
                json.put("gid", gids);
                json.put("update_info", updateInfo);
                params.add(new BasicNameValuePair("data", json.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject result;
            if (AppConfig.usePostApi) {
                result = ApiPostClient.post("https://www.contacts-app.example/apiV2/api.php", params, activity);
            } else {
                result = HttpRequestUtils.getJson(activity, url);
            }
            // Success needs a true state and a nonzero static selectedGid; with no group picked,
            // even a publish the server accepted gets the failure toast asking the user to choose
            // a group.
            if (result != null && result.has("state") && result.getBoolean("state") && Msg_supply_info.selectedGid != 0) {
                if (result.has("user")) {
                    activity.dbHelper.saveContacts(Msg_supply_info.userId, result.getJSONArray("user"), false, 0);
                }
                activity.dbHelper.removePendingRequest(Msg_supply_info.userId, 1, requestId);
                // Sign and remark are kept in two preference files keyed by the user id and
                // committed synchronously on this thread.
                activity.prefEditor.putString(String.valueOf(Msg_supply_info.userId), activity.sign);
                activity.demanPrefEditor.putString(String.valueOf(Msg_supply_info.userId), activity.remark);
                activity.prefEditor.commit();
                activity.demanPrefEditor.commit();
                Msg_supply_info.dismissProgressDialog(activity);
                Toast toast = Toast.makeText(activity, "发布成功！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                activity.goBack();
            } else {
                Msg_supply_info.dismissProgressDialog(activity);
                Toast toast = Toast.makeText(activity, "发布失败！请您右上角选择群组再发布哦！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        } catch (Exception e) {
            // Any exception, including JSON errors in the reply, dismisses the dialog and shows
            // the same failure toast.
            Msg_supply_info.dismissProgressDialog(activity);
            Toast toast = Toast.makeText(activity, "发布失败！请您右上角选择群组再发布哦！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
            e.printStackTrace();
        }
        Looper.loop();
    }
}
