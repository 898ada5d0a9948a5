/*
 * Downloads the field list for the selected public group and saves it. It reads the stored fields
 * back and passes the cursor to showPgFields, then clears AppConfig.pgFieldNeedLoad and posts
 * message 4. Any failure posts message 5 and leaves pgFieldNeedLoad as it was, so a later check of
 * that flag loads again.
 */
package com.selnevio.activity.contacts.list;

import android.database.Cursor;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import java.io.IOException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

final class PgFieldListLoader implements Runnable{
	final MainActivity activity;
	PgFieldListLoader(MainActivity activity){this.activity=activity;}
	public final void run(){
		JSONObject result;
		try {
			// gid is read once, so the request and the local query use the same group even if the
			// selection changes meanwhile.
			int gid = activity.groupListAdapter.getSelectedGid();
			String url = "https://www.contacts-service.example/apiV2/getPGFieldList.php?uid="
					+ activity.userId + "&token="
					+ activity.dbHelper.getUserValue(activity.userId, "token")
					+ "&pgid=" + gid
					+ "&eid=" + AppConfig.eid;

			result = HttpRequestUtils.getJson(activity, url);
			activity.dbHelper.savePublicGroupFields(activity.userId, result);
			Cursor cursor = activity.dbHelper.queryPgFields(activity.userId, gid);
			activity.showPgFields(cursor);

			// Cleared only after the fields have been saved and shown, so a failure in any earlier
			// step keeps the load pending.
			AppConfig.pgFieldNeedLoad = false;

			activity.handler.sendEmptyMessage(4);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(5);
		} catch (IOException e) {
			activity.handler.sendEmptyMessage(5);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(5);
		}
	}
}
