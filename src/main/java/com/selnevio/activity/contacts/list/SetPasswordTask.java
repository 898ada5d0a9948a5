package com.selnevio.activity.contacts.list;

import org.json.JSONObject;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.PasswordUtil;

final class SetPasswordTask implements Runnable {
    final MainActivity activity;

    SetPasswordTask(MainActivity activity) {
        this.activity = activity;
    }

    final public void run() {
        JSONObject response;
        String url;
        String password = activity.passwordEdit.getText().toString().trim();
        // A rejected password returns without sending any handler message from here.
        if (activity.checkPassword(password)) {
            url = "https://www.directory.example/apiV2/onUserIntPw.php?uid=" + MainActivity.userId + "&" + 
            		"token=" + MainActivity.dbHelper.getUserValue(MainActivity.userId, "token") + "&" + 
            		"pw=" + PasswordUtil.encode(password) + "&" + 
            		"eid=" + AppConfig.eid;

            try {
                response = HttpRequestUtils.getJson(activity, url);
                if (response.has("token")) {
                    MainActivity.dbHelper.putUserField(MainActivity.userId, "token", response.getString("token"));
                    // The trimmed plain password is stored, not the encoded form that was sent in
                    // the URL.
                    MainActivity.dbHelper.putUserField(MainActivity.userId, "pw", password);
                    MainActivity.dbHelper.notifyChanged();
                    activity.handler.sendEmptyMessage(19);
                } else {
                    // errorMessage is set before message 17 is sent, so it is already in place
                    // when that message is handled.
                    activity.errorMessage = response.getString("error");
                    activity.handler.sendEmptyMessage(17);
                }
            } catch (Exception e) {
                activity.handler.sendEmptyMessage(18);
                e.printStackTrace();
                return;
            }
        }
    }
}
