package com.selnevio.activity.contacts.list;

import org.json.JSONObject;

import com.selnevio.common.Globals;
import com.selnevio.lib.utils.utils.HttpUtil;
import com.selnevio.lib.utils.utils.PasswordUtil;

final class SetPasswordTask implements Runnable {
    final MainActivity activity;

    SetPasswordTask(MainActivity activity) {
        this.activity = activity;
    }

    final public void run() {
        JSONObject response;
        String str;
        String password = activity.passwordEdit.getText().toString().trim();
        if (activity.checkPassword(password)) {
            str = "http://www.directory.example/apiV2/onUserIntPw.php?uid=" + MainActivity.uid + "&" + 
            		"token=" + MainActivity.dbHelper.getUserString(MainActivity.uid, "token") + "&" + 
            		"pw=" + PasswordUtil.encode(password) + "&" + 
            		"eid=" + Globals.eid;

            String tag = Globals.logTag;
            String strLog = "设置密码：" + str;
            try {
                response = HttpUtil.getJson(activity, str);
                if (response.has("token")) {
                    MainActivity.dbHelper.saveToken(MainActivity.uid, response.getString("token"));
                    MainActivity.dbHelper.savePassword(MainActivity.uid, password);
                    MainActivity.dbHelper.commit();
                    activity.handler.sendEmptyMessage(19);
                } else {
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
