/*
 * Syncs contact-list updates in the background. The worker thread asks the server for changes
 * since the stored update time, by JSON POST or by GET URL as AppConfig.usePostApi says, and the
 * main thread handles the answer. A token error triggers one rerun of a fresh task, and
 * MainActivity.isRetryingToken marks that run. On success the update time is saved, and a "user"
 * entry is handed to UserUpdateRunnable on a new thread.
 */
package com.selnevio.activity.fragment;

import android.os.AsyncTask;

import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class ContactUpdateTask extends AsyncTask {
	String updateTime;
	final ContactListFragment fragment;
	
	ContactUpdateTask(ContactListFragment fragment) {
		super();
		this.fragment = fragment;
		updateTime = null;
	}
	
	/**
	 * Returns the parsed server answer, or null when the request throws IOException or
	 * JSONException, since both are only printed.
	 */
	private JSONObject fetchUpdates() {
		JSONObject result = null;
		this.updateTime = MainActivity.dbHelper.getContactUpdateTime(MainActivity.userId);
		if (ContactDbHelper.firstSync) {
			ContactDbHelper.firstSync = false;
			// on the first sync the update time is capped at a fixed timestamp
			if (Long.parseLong(this.updateTime) > 1376841600L) {
				this.updateTime = "1376841600";
			}
		}
		// Built on every call but sent only on the GET path.
		String url = "https://www.appvendor.example/apiV2/getUpdateListM.php?uid=" + MainActivity.userId + "&token=" + MainActivity.dbHelper.getUserValue(MainActivity.userId, "token") + "&update_time=" + this.updateTime + "&eid=" + AppConfig.eid;
		ArrayList params = null;
		if (AppConfig.usePostApi) {
			params = new ArrayList();
			JSONObject localJSONObject = new JSONObject();
			try {
				localJSONObject.put("action", "fJxpYDhMnKoqxgH3");
				localJSONObject.put("eid", String.valueOf(AppConfig.eid));
				localJSONObject.put("uid", String.valueOf(MainActivity.userId));
				localJSONObject.put("token", MainActivity.dbHelper.getUserValue(MainActivity.userId, "token"));
				localJSONObject.put("update_time", String.valueOf(this.updateTime));
				params.add(new BasicNameValuePair("data", localJSONObject.toString()));
				
			} catch (JSONException err) {
				err.printStackTrace();
			}
		}
		try {
			if (AppConfig.usePostApi) {
				result = ApiPostClient.post("https://www.appvendor.example/apiV2/api.php", params, this.fragment.getActivity());
			} else {
				result = HttpRequestUtils.getJson(this.fragment.getActivity(), url);
			}
		} catch (IOException err1) {
			err1.printStackTrace();
		} catch (JSONException err2) {
			err2.printStackTrace();
		}
		return result;
	}
	
	protected final Object doInBackground(Object[] params) {
		return fetchUpdates();
	}
	
	protected final void onPostExecute(Object result) {    	
		JSONObject localJSONObject = (JSONObject)result;
		super.onPostExecute(localJSONObject);
		if (localJSONObject != null) {
			boolean hasError = localJSONObject.has("error");
			try {
				if (hasError) {
					// An error on the rerun lands here, clears the flag and ends the update. The
					// first token error raises tokenRetryCount to 1 and reruns, so one error
					// causes at most one immediate retry.
					if (MainActivity.isRetryingToken) {
						MainActivity.isRetryingToken = false;
						ContactListFragment.onUpdateFinished();
					} else {
						String error = localJSONObject.getString("error");
						if (error.equals("token错误")) {
							this.fragment.tokenRetryCount++;
							if (this.fragment.tokenRetryCount < 2) {
								if (!MainActivity.isRetryingToken) {
									MainActivity.isRetryingToken = true;
								}
								new ContactUpdateTask(this.fragment).execute(new String[]{""});
							} else {
								// The count lives on the fragment, so it reaches 2 only across
								// separate update runs; then the current user id is set to -1.
								MainActivity.dbHelper.setCurrentUserId(-1);
							}
						}
					}
				} else {
					if (localJSONObject.has("user")) {
						new Thread(new UserUpdateRunnable(this.fragment, localJSONObject)).start();
					}
					ContactListFragment.onUpdateFinished();
					// The time saved is the one sent in the request, capped on a first sync, not
					// one taken from the answer.
					MainActivity.dbHelper.setContactUpdateTime(MainActivity.userId, this.updateTime);
				}
			} catch (JSONException err) {
				err.printStackTrace();
			}
		} else {
			// A null answer from fetchUpdates ends the update without touching the stored time.
			ContactListFragment.onUpdateFinished();
		}
	}
}
