package com.selnevio.activity.contacts.list;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.HttpUtil;

final class ApplyJoinUpdateTask implements Runnable {
    final MainActivity activity;

    ApplyJoinUpdateTask(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        long svrt;
        String content;
        JSONObject jsonResponse;
        Cursor cursor = MainActivity.dbHelper.getPendingLogs(MainActivity.uid, AppConfig.applyJoinLogType);
        try {
            while (cursor.moveToNext()){
                svrt = cursor.getInt(cursor.getColumnIndex("updatetime"));
                content = cursor.getString(cursor.getColumnIndex("content"));
                String str = AppConfig.logTag;
                String strLog = "Apply Join -- Apply Join 修改申请加入的信息 url=" + content;

                jsonResponse = HttpUtil.getJson(activity, content);
                if ((jsonResponse != null) && (jsonResponse.has("state")) && (jsonResponse.getBoolean("state")) ) {
                    MainActivity.dbHelper.markLogDone(MainActivity.uid, AppConfig.applyJoinLogType, svrt);
                    MainActivity.dbHelper.refreshCache();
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
