package com.selnevio.activity.contacts.list;

import android.database.Cursor;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

final class ApplyJoinStatusTask implements Runnable {
    final MainActivity activity;

    ApplyJoinStatusTask(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        long logTime;
        String content;
        JSONObject jsonResponse;
        Cursor cursor = MainActivity.dbHelper.getPendingLogs(MainActivity.userId, AppConfig.applyStatusLogType);
        try {
            while (cursor.moveToNext()){
                // updatetime, together with the user id and log type, identifies the row that
                // removePendingRequest deletes.
                logTime = cursor.getInt(cursor.getColumnIndex("updatetime"));
                content = cursor.getString(cursor.getColumnIndex("content"));

                jsonResponse = HttpRequestUtils.getJson(activity, content);
                // The top-level state must be true before the per-item message array is examined.
                if ((jsonResponse != null) && (jsonResponse.has("state")) && (jsonResponse.getBoolean("state"))) {
                    JSONArray messageArray = jsonResponse.getJSONArray("message");
                    if (messageArray != null)
                    {
                        for (int i = 0; i < messageArray.length(); i++) {
                            JSONObject messageObject = messageArray.getJSONObject(i);
                            // A message entry whose own state is true removes this log. If no
                            // entry is true, the log stays queued. Example: for a message array
                            // with states [false, true], the removal happens at index 1.
                            if (messageObject.getBoolean("state")) {
                                MainActivity.dbHelper.removePendingRequest(MainActivity.userId, AppConfig.applyStatusLogType, logTime);
                            }
                        }
                    }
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
