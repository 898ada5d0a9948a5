/*
 * Background task that fetches a group's members for ApplyJoinMsgAdapter and then opens the
 * adapter's target activity for that group. onPreExecute shows a loading dialog on the UI thread.
 * doInBackground posts a JSON request, saves the returned members and starts the activity.
 * onPostExecute closes the dialog. The gid, mid, ufid and row position given to the constructor
 * are passed on as intent extras.
 */
package com.selnevio.contacts.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class LoadGroupMembersTask extends AsyncTask {
	final ApplyJoinMsgAdapter owner;
	Dialog progressDialog = null;
	int groupId;
	int mid;
	int ufid;
	int position;

	LoadGroupMembersTask(ApplyJoinMsgAdapter owner, int gid, int mid, int ufid, int position) {
		this.owner = owner;
		groupId = gid;
		this.mid = mid;
		this.ufid = ufid;
		this.position = position;
	}

	/**
	 * Every path returns null; the useful results are the saved members and the started activity.
	 */
	private JSONObject loadMembers() {
		List list = null;
		// Without the POST API, list stays null and the method returns early.
		if(AppConfig.usePostApi){
			list = new ArrayList(); 
			JSONObject object = new JSONObject();
			try {
				object.put("action", "t8mfcH2snXeC3Ivr");
				object.put("eid", String.valueOf(AppConfig.eid));
				object.put("uid", String.valueOf(this.owner.uid));
				object.put("token", this.owner.userDb.getUserValue(this.owner.uid,"token"));
				object.put("gid", groupId);
				object.put("ut_flag", "1");
				// The request has one form field, "data", which holds the JSON object as text.
				list.add(new BasicNameValuePair("data", object.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The value that ApiPostClient.post returns replaces the request list.
			list = ApiPostClient.post("https://www.contacts-app.example/apiV2/api.php", list, this.owner.context, this.owner.uid);
        }
		// Null means no request was made or post returned nothing. An empty list also ends here,
		// with nothing saved and nothing opened.
		if (list == null) {
			return null;
		}
		if (list.size() > 0) {
				try {
					// Sleeps 500 ms on the worker thread before saving.
					Thread.sleep(500L);
					this.owner.userDb.saveMembers(this.owner.uid, list, owner.currentGroup, groupId);
					// Launched from the worker thread with the adapter's context. The extras are
					// selectedGid, ufid, mid and position.
					Intent localIntent = new Intent(this.owner.context, this.owner.targetActivity);
					localIntent.putExtra("selectedGid", groupId);
					localIntent.putExtra("ufid", ufid);
					localIntent.putExtra("mid", mid);
					localIntent.putExtra("position", this.position);
					this.owner.context.startActivity(localIntent);
				} catch (InterruptedException localInterruptedException) {
					localInterruptedException.printStackTrace();
				} catch (Exception localException) {
					localException.printStackTrace();
				}
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadMembers();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Dismisses the dialog only while it is showing, and drops the reference so a repeated
		// call does nothing.
		if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	@Override
	protected final void onPreExecute() {
		this.progressDialog = DialogUtils.createLoadingDialog(this.owner.context, "正在加载组织成员...");
		this.progressDialog.show();
		super.onPreExecute();
	}
}
