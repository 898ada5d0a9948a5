package com.selnevio.activity.contacts.list;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

final class ApplyJoinUpdateTask implements Runnable {
    final MainActivity activity;

    ApplyJoinUpdateTask(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        long logTime;
        String content;
        JSONObject jsonResponse;
        Cursor cursor = MainActivity.dbHelper.getPendingLogs(MainActivity.userId, AppConfig.applyJoinLogType);
        try {
            while (cursor.moveToNext()){
                logTime = cursor.getInt(cursor.getColumnIndex("updatetime"));
                content = cursor.getString(cursor.getColumnIndex("content"));

                // content is passed where the other tasks pass a full request URL, so no request
                // is built here.
                jsonResponse = HttpRequestUtils.getJson(activity, content);
                if ((jsonResponse != null) && (jsonResponse.has("state")) && (jsonResponse.getBoolean("state")) ) {
                    MainActivity.dbHelper.removePendingRequest(MainActivity.userId, AppConfig.applyJoinLogType, logTime);
                    // Called once per removed row, so each deletion is announced separately.
                    MainActivity.dbHelper.notifyChanged();
                }
           }
        } catch (JSONException e) {
        	e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
		} finally {
            if (cursor != null) cursor.close();
        }
    }
}
