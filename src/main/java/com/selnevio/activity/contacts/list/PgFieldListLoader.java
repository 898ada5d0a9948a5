package com.selnevio.activity.contacts.list;

import android.database.Cursor;

import com.selnevio.config.AppConfig;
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
			int gid = activity.groupListAdapter.getSelectedGid();
			String url = "http://www.contacts-service.example/apiV2/getPGFieldList.php?uid="
					+ activity.loginUid + "&token="
					+ activity.db.getUserValue(activity.loginUid, "token")
					+ "&pgid=" + gid
					+ "&eid=" + AppConfig.enterpriseId;

			result = HttpRequestUtils.getJson(activity, url);
			activity.db.savePgFieldList(activity.loginUid, result);
			Cursor cursor = activity.db.queryPgFields(activity.loginUid, gid);
			activity.showPgFields(cursor);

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
