package com.selnevio.activity.contacts.list;

import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

final class DbUpgradeUserTask implements Runnable {
    final MainActivity activity;

    DbUpgradeUserTask(MainActivity activity) {
        this.activity = activity;
    }

    final public void run() {
        long logTime;
        String content;
        Cursor cursor = MainActivity.dbHelper.getPendingLogs(MainActivity.userId, AppConfig.userFieldLogType);
        try {
            while (cursor.moveToNext()) {
                logTime = cursor.getInt(cursor.getColumnIndex("updatetime"));
                content = cursor.getString(cursor.getColumnIndex("content"));

                JSONObject jsonResponse = HttpRequestUtils.getJson(activity, content);
                if (jsonResponse.has("user")) {
                    JSONArray users = jsonResponse.getJSONArray("user");
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject user = (JSONObject) users.get(i);
                        // Each record must carry ufid. A missing or non-numeric value throws and
                        // ends the whole run.
                        int ufid = user.getInt("ufid");
                        List names = new ArrayList(); // the fields the queued request asked for
                        // Example: a record with keys ufid, name and phone yields a names list of
                        // those three keys, in iteration order.
                        for (Iterator keys = user.keys(); keys.hasNext();) names.add(keys.next());
                      MainActivity.dbHelper.saveUserFields(MainActivity.userId, ufid, names, user);
                    }
                    // Removal happens only after every record in this response is saved, so a
                    // failure partway through the array leaves the request queued.
                    MainActivity.dbHelper.removePendingRequest(MainActivity.userId, AppConfig.userFieldLogType, logTime);
                }
            }
        } catch (IOException e) {
        	e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}
