/*
 * Resends queued requests: each pending row of AppConfig.pendingType holds a full request url in
 * content, which is requested again. A reply with a true state removes that row, keyed by its
 * updatetime, and calls notifyChanged. Rows with a null or false reply stay for a later run. Any
 * exception stops the loop and leaves the remaining rows queued, and the cursor is closed in
 * finally.
 */
package com.selnevio.activity.contacts.list;

import android.database.Cursor;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送未发送出去的消息
 *
 */
final class PendingMessageSender implements Runnable {
	final MainActivity activity;
	PendingMessageSender(MainActivity activity){this.activity=activity;}
					//检测所有未发送的消息，并且发送出去
	public final void run(){
		Cursor cur = activity.dbHelper.getPendingLogs(activity.userId, AppConfig.pendingType);
		try {
			while (cur.moveToNext()) {
				// Read as int and widened to long; this value is the key removePendingRequest uses
				// to find the row.
				long logTime = cur.getInt(cur.getColumnIndex("updatetime"));
				String url = cur.getString(cur.getColumnIndex("content"));

				JSONObject result = HttpRequestUtils.getJson(activity, url);
				if (result != null) {
					if (result.has("state")
							&& result.getBoolean("state")) {
						activity.dbHelper.removePendingRequest(activity.userId, AppConfig.pendingType, logTime);
						activity.dbHelper.notifyChanged();
					}
				}
			}
		}catch (IOException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {			
			if (cur != null) {
				cur.close();
			}
		}
	}
}
