package com.selnevio.activity.msg;

import android.database.Cursor;
import android.os.Looper;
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

    SupplyInfoPublishRunnable(Msg_supply_info msg_supply_info) {
        this.activity = msg_supply_info;
    }

    @Override
    public final void run() {
        Looper.prepare();
        activity.signTemp = activity.noteEdit.getText().toString();
        activity.remarkTemp = activity.noteEdit2.getText().toString();
        Cursor cursor = activity.overrideGid != 0
                ? activity.dbHelper.queryGroupInfo(activity.dbHelper.getCurrentUserId(), activity.overrideGid, activity.dbHelper.getCurrentUserId())
                : activity.dbHelper.queryGroupInfo(activity.dbHelper.getCurrentUserId(), activity.currentGid, activity.dbHelper.getCurrentUserId());
        Msg_supply_info.loadProfile(activity, cursor);
        JSONObject jSONObject = new JSONObject();
        int i = 1;
        String str;
        if (activity.currentGid == 0) {
            // No group chosen: publish to the default group and every other group of the account
            str = new StringBuilder(String.valueOf("")).append("&gid").append(URLEncoder.encode("[]")).append("=").append(MainActivity.groupListAdapter.getSelectedGid()).toString();
            if (AppConfig.usePostApi) {
                try {
                    jSONObject.put(new StringBuilder(String.valueOf(0)).toString(), new StringBuilder(String.valueOf(MainActivity.groupListAdapter.getSelectedGid())).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor = activity.dbHelper.queryGroups(Msg_supply_info.userId);
            int index = i;
            while (cursor.moveToNext()) {
                i = cursor.getInt(cursor.getColumnIndex("gid"));
                if (i != MainActivity.groupListAdapter.getSelectedGid()) {
                    str = new StringBuilder(String.valueOf(str)).append("&gid").append(URLEncoder.encode("[]")).append("=").append(i).toString();
                    if (AppConfig.usePostApi) {
                        try {
                            jSONObject.put(new StringBuilder(String.valueOf(index)).toString(), new StringBuilder(String.valueOf(i)).toString());
                            index++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            cursor.close();
        } else {
            str = new StringBuilder(String.valueOf("")).append("&gid").append(URLEncoder.encode("[]")).append("=").append(activity.currentGid).toString();
            if (AppConfig.usePostApi) {
                try {
                    jSONObject.put("0", new StringBuilder(String.valueOf(activity.currentGid)).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String str2 = "https://www.contacts-app.example/apiV2/onPersonalUpdateM.php?";
        String str3 = str2 + "uid=" + activity.dbHelper.getCurrentUserId() + "&token=" + activity.dbHelper.getUserValue(activity.dbHelper.getCurrentUserId(), "token") + "&name=" + URLEncoder.encode(activity.name) + "&sign=" + URLEncoder.encode(activity.sign) + "&remark=" + URLEncoder.encode(activity.remark) + "&eid=" + AppConfig.eid + str;
        long requestId = activity.dbHelper.insertPendingRequest(activity.dbHelper.getCurrentUserId(), str3, 1, System.currentTimeMillis() / 1000);
        List arrayList = new ArrayList();
        if (AppConfig.usePostApi) {
            JSONObject jSONObject2 = new JSONObject();
            try {
                jSONObject2.put("action", "Vh8CJQ4qkuDGD8Xn");
                jSONObject2.put("eid", AppConfig.eid);
                jSONObject2.put("uid", new StringBuilder(String.valueOf(activity.dbHelper.getCurrentUserId())).toString());
                jSONObject2.put("token", activity.dbHelper.getUserValue(activity.dbHelper.getCurrentUserId(), "token"));
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("name", activity.name);
                jSONObject3.put("sign", activity.sign);
                jSONObject3.put("remark", activity.remark);
                jSONObject2.put("gid", jSONObject);
                jSONObject2.put("update_info", jSONObject3);
                arrayList.add(new BasicNameValuePair("data", jSONObject2.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject result;
            if (AppConfig.usePostApi) {
                result = ApiPostClient.post("https://www.contacts-app.example/apiV2/api.php", arrayList, activity);
            } else {
                result = HttpRequestUtils.getJson(activity, str3);
            }
            if (result != null && result.has("state") && result.getBoolean("state") && Msg_supply_info.selectedGid != 0) {
                if (result.has("user")) {
                    activity.dbHelper.saveContacts(Msg_supply_info.userId, result.getJSONArray("user"), false, 0);
                }
                activity.dbHelper.removePendingRequest(Msg_supply_info.userId, 1, requestId);
                activity.prefEditor.putString(String.valueOf(Msg_supply_info.userId), activity.sign);
                activity.demanPrefEditor.putString(String.valueOf(Msg_supply_info.userId), activity.remark);
                activity.prefEditor.commit();
                activity.demanPrefEditor.commit();
                Msg_supply_info.dismissProgressDialog(activity);
                Toast makeText = Toast.makeText(activity, "发布成功！", 0);
                makeText.setGravity(1, 0, 0);
                makeText.show();
                activity.goBack();
            } else {
                Msg_supply_info.dismissProgressDialog(activity);
                Toast makeText2 = Toast.makeText(activity, "发布失败！请您右上角选择群组再发布哦！", 0);
                makeText2.setGravity(1, 0, 0);
                makeText2.show();
            }
        } catch (Exception e) {
            Msg_supply_info.dismissProgressDialog(activity);
            Toast makeText3 = Toast.makeText(activity, "发布失败！请您右上角选择群组再发布哦！", 0);
            makeText3.setGravity(1, 0, 0);
            makeText3.show();
            e.printStackTrace();
        }
        Looper.loop();
    }
}
