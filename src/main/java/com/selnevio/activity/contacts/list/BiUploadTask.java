package com.selnevio.activity.contacts.list;

import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

final class BiUploadTask implements Runnable {
    final MainActivity activity;

    BiUploadTask(MainActivity activity) {
        this.activity = activity;
    }

    final public void run() {
        Cursor cursor = MainActivity.dbHelper.getBiLogs(MainActivity.userId);
        JSONObject biMap = new JSONObject();
        JSONArray biList = new JSONArray();
        // count serves as the 1-based key in biMap and as the guard that skips the upload when no
        // rows were read.
        int count = 0;

        try {
            while (cursor.moveToNext()) {
                ++count;
                JSONObject item = new JSONObject();
                // A gid of 0 is sent as an empty string instead of the number.
                if (cursor.getInt(cursor.getColumnIndex("gid")) != 0) 
                    item.put("gid", cursor.getInt(cursor.getColumnIndex("gid")));
                else
                    item.put("gid", "");
                item.put("type", cursor.getInt(cursor.getColumnIndex("type")));
                item.put("value", cursor.getString(cursor.getColumnIndex("value")));
                item.put("time", cursor.getInt(cursor.getColumnIndex("time")));
                biList.put(item);
                // Example: the third row read is stored in biMap under the key 3.
                if (AppConfig.usePostApi) 
                    biMap.put(String.valueOf(count), item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            biList.put("");
        } finally {
            if (cursor != null) cursor.close();
        }

        try {
            // Returning inside the try means an empty cursor triggers no request and no clearing.
            if (count <= 0) return;
            // The array is URL-encoded as UTF-8 so it fits in the query string. This URL is read
            // only in the GET branch.
            String url = "https://www.directory.example/apiV2/onUserUploadBI.php?uid=" + MainActivity.userId + "&token=" + MainActivity.dbHelper.getUserValue(MainActivity.userId, "token") + "&bi_list=" + java.net.URLEncoder.encode(biList.toString(), "utf-8");

            JSONObject response;

            if (AppConfig.usePostApi) {
                // the entries go as a numbered map inside a posted "data" JSON field

                String API_URL = "https://www.directory.example/apiV2/api.php";
                String API_ACTION = "NxchY1i4apq3oB6E";

                List postData = new ArrayList();
                JSONObject json = new JSONObject();
                try {
                    json.put("action", API_ACTION);
                    json.put("eid", AppConfig.eid + "");
                    json.put("uid", MainActivity.userId + "");
                    json.put("token", MainActivity.dbHelper.getUserValue(MainActivity.userId, "token"));
                    json.put("bi_list", biMap);
                    // Every field travels inside one JSON string under the single form field data.
                    postData.add(new BasicNameValuePair("data", json.toString()));
                } catch (JSONException e) {
                        e.printStackTrace();
                }

                response = ApiPostClient.post(API_URL, postData, activity);

            } else {
                response = HttpRequestUtils.getJson(activity, url);
            }
            // A null response leaves the stored logs untouched.
            if (response == null) return;
            // Only a true top-level state clears the stored logs.
            if ((response.has("state")) && (response.getBoolean("state"))) 
                MainActivity.dbHelper.clearBiLogs(MainActivity.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
