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
        activity.firstInputText = activity.firstInput.getText().toString();
        activity.secondInputText = activity.secondInput.getText().toString();
        Cursor cursor = activity.overrideGid != 0
                ? activity.dbHelper.queryGroupInfo(activity.dbHelper.getUid(), activity.overrideGid, activity.dbHelper.getUid())
                : activity.dbHelper.queryGroupInfo(activity.dbHelper.getUid(), activity.modifyGid, activity.dbHelper.getUid());
        Msg_supply_info.access$3100(activity, cursor);
        JSONObject jSONObject = new JSONObject();
        int i = 1;
        String str;
        if (activity.modifyGid == 0) {
            // No group chosen: publish to the default group and every other group of the account
            str = new StringBuilder(String.valueOf("")).append("&gid").append(URLEncoder.encode("[]")).append("=").append(MainActivity.groupInfo.getDefaultGid()).toString();
            if (AppConfig.useJsonApi) {
                try {
                    jSONObject.put(new StringBuilder(String.valueOf(0)).toString(), new StringBuilder(String.valueOf(MainActivity.groupInfo.getDefaultGid())).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor = activity.dbHelper.queryGroups(activity.accountId);
            int index = i;
            while (cursor.moveToNext()) {
                i = cursor.getInt(cursor.getColumnIndex("gid"));
                if (i != MainActivity.groupInfo.getDefaultGid()) {
                    str = new StringBuilder(String.valueOf(str)).append("&gid").append(URLEncoder.encode("[]")).append("=").append(i).toString();
                    if (AppConfig.useJsonApi) {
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
            str = new StringBuilder(String.valueOf("")).append("&gid").append(URLEncoder.encode("[]")).append("=").append(activity.modifyGid).toString();
            if (AppConfig.useJsonApi) {
                try {
                    jSONObject.put("0", new StringBuilder(String.valueOf(activity.modifyGid)).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String str2 = "http://www.contacts-app.example/apiV2/onPersonalUpdateM.php?";
        String str3 = str2 + "uid=" + activity.dbHelper.getUid() + "&token=" + activity.dbHelper.getUserField(activity.dbHelper.getUid(), "token") + "&name=" + URLEncoder.encode(activity.userName) + "&sign=" + URLEncoder.encode(activity.userSign) + "&remark=" + URLEncoder.encode(activity.userRemark) + "&eid=" + AppConfig.eid + str;
        long requestId = activity.dbHelper.insertRequest(activity.dbHelper.getUid(), str3, 1, System.currentTimeMillis() / 1000);
        List arrayList = new ArrayList();
        if (AppConfig.useJsonApi) {
            JSONObject jSONObject2 = new JSONObject();
            try {
                jSONObject2.put("action", "Vh8CJQ4qkuDGD8Xn");
                jSONObject2.put("eid", AppConfig.eid);
                jSONObject2.put("uid", new StringBuilder(String.valueOf(activity.dbHelper.getUid())).toString());
                jSONObject2.put("token", activity.dbHelper.getUserField(activity.dbHelper.getUid(), "token"));
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("name", activity.userName);
                jSONObject3.put("sign", activity.userSign);
                jSONObject3.put("remark", activity.userRemark);
                jSONObject2.put("gid", jSONObject);
                jSONObject2.put("update_info", jSONObject3);
                arrayList.add(new BasicNameValuePair("data", jSONObject2.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject result;
            if (AppConfig.useJsonApi) {
                result = ApiPostClient.post("http://www.contacts-app.example/apiV2/api.php", arrayList, activity);
            } else {
                result = HttpRequestUtils.getJson(activity, str3);
            }
            if (result != null && result.has("state") && result.getBoolean("state") && Msg_supply_info.selectedGid != 0) {
                if (result.has("user")) {
                    activity.dbHelper.saveUsers(activity.accountId, result.getJSONArray("user"), false, 0);
                }
                activity.dbHelper.updateRequestState(activity.accountId, 1, requestId);
                activity.signEditor.putString(String.valueOf(activity.modifyGid), activity.userSign);
                activity.remarkEditor.putString(String.valueOf(activity.modifyGid), activity.userRemark);
                activity.signEditor.commit();
                activity.remarkEditor.commit();
                Msg_supply_info.access$4400(activity);
                Toast makeText = Toast.makeText(activity, "发布成功！", 0);
                makeText.setGravity(1, 0, 0);
                makeText.show();
                activity.onPublished();
            } else {
                Msg_supply_info.access$4400(activity);
                Toast makeText2 = Toast.makeText(activity, "发布失败！请您右上角选择群组再发布哦！", 0);
                makeText2.setGravity(1, 0, 0);
                makeText2.show();
            }
        } catch (Exception e) {
            Msg_supply_info.access$4400(activity);
            Toast makeText3 = Toast.makeText(activity, "发布失败！请您右上角选择群组再发布哦！", 0);
            makeText3.setGravity(1, 0, 0);
            makeText3.show();
            e.printStackTrace();
        }
        Looper.loop();
    }
}
