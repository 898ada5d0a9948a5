/*
 * Creates a chat with the current contact on the server and stores it locally. onPreExecute shows
 * a loading dialog, doInBackground sends the request off the UI thread, and onPostExecute
 * dismisses the dialog and writes the chat and its members through activity.dbHelper. It then
 * reports to activity.handler with message 3 on success or 2 with an error. The reply also sets
 * the activity's chatId and chatName fields.
 */
package com.selnevio.activity.contacts.detail;

import android.os.AsyncTask;
import android.os.Message;

import com.selnevio.common.AppState;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.DialogUtils;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CreateChatTask extends AsyncTask<String, Void, Object> {
	DetailActivity activity;
	
	CreateChatTask(DetailActivity detailActivity){
		activity = detailActivity;
	}
	
	/**
	 * Sends a GET with query parameters, or a POST to the shared endpoint with one "data" field
	 * holding the JSON when AppConfig.usePostApi is set. Returns null when the request or parsing
	 * throws, so callers treat null as failure.
	 */
	private JSONObject requestChatCreate() {
		JSONObject json = null;

		String urlString = "https://api.example/apiV2/onUserChatCreate.php?eid="
				+ com.selnevio.lib.config.AppConfig.eid + "&uid=" + activity.userId
				+ "&token=" + activity.dbHelper.getUserValue(activity.userId, "token") + "&gid="
				+ AppState.currentContact.groupId + "&uid_array[]="
				+ AppState.currentContact.getUid();
		String apiUrl = "https://api.example/apiV2/api.php";

		List<NameValuePair> params = null;
		// The POST form carries the same eid, uid, token and gid as the GET query, with the
		// contact's uid nested in an object under uid_array.
		if (com.selnevio.lib.config.AppConfig.usePostApi) {//如果是post方式
			params = new ArrayList<NameValuePair>();
			JSONObject jsonObject =new JSONObject();
			try {
				jsonObject.put("action","06Fgpk9It1oV1Cbp");
				jsonObject.put("eid",""+com.selnevio.lib.config.AppConfig.eid);
				jsonObject.put("uid",""+activity.userId);
				jsonObject.put("token",activity.dbHelper.getUserValue(activity.userId, "token"));
				jsonObject.put("gid",""+AppState.currentContact.groupId);
				JSONObject uid_array_Object =new JSONObject();
				uid_array_Object.put("ccc",""+AppState.currentContact.getUid());
				jsonObject.put("uid_array",uid_array_Object);
				params.add(new BasicNameValuePair("data",jsonObject.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		try {

			if (com.selnevio.lib.config.AppConfig.usePostApi) {
				json = ApiPostClient.post(apiUrl, params,activity);
			} else {
				json = HttpRequestUtils.getJson(activity, urlString);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected Object doInBackground(String... params) {
		return requestChatCreate();
	}

	@Override
	protected void onPostExecute(Object response) {

		JSONObject result = (JSONObject) response;

		try {
			super.onPostExecute(result);
			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			// A null result only dismisses the dialog; no handler message is sent.
			if (result != null) {
				// A reply without a "state" key is taken as the created chat; one with state false
				// carries an error, and state true sends nothing.
				if (!result.has("state")) {
					JSONObject chat = result.getJSONObject("chat");
					long update_time = result.getLong("update_time");
					JSONArray chatuser = result.getJSONArray("chatuser");
					activity.chatId = chat.getInt("chatid");
					int gid = chat.getInt("gid");
					String avatar = chat.getString("avatar");
					int type = chat.getInt("type");
					int create_uid = chat.getInt("create_uid");
					activity.chatName = chat.getString("chatname");
					ArrayList<Integer> uid_array = new ArrayList<Integer>();
					int chat_name_uid = 0;
					// Member ids already stored for this chat are loaded first so those members
					// are not inserted again.
					uid_array=activity.dbHelper.getChatMemberIds(activity.userId, activity.chatId);
					// 会话成员列表
					for (int j = 0; j < chatuser.length(); j++) {
						JSONObject jsonChatMember = chatuser.getJSONObject(j);
						int uid = jsonChatMember.getInt("uid");
						// chat_name_uid ends as the last listed member who is not the current
						// user, e.g. members [5, 9] with user 5 gives 9; it stays 0 if none
						// differ.
						if(uid!=activity.userId){
							chat_name_uid=uid;
						}
						String nickname = jsonChatMember.getString("name");
						String photo_pic = jsonChatMember.getString("avatar");
						if (uid_array.contains(uid)==false){
							activity.dbHelper.insertChatMember(activity.userId, activity.chatId, uid, nickname,photo_pic, update_time, update_time);
						}		
					}
					activity.dbHelper.saveChat(activity.userId, activity.chatId, type, gid, create_uid,chat_name_uid, update_time, update_time,activity.chatName, avatar);

					activity.handler.sendEmptyMessage(3);
					return;
				} else {
					Boolean success = result.getBoolean("state");
					if (!success) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = result.get("error");
						activity.handler.sendMessage(msg);
					}
				}
			}

		} catch (JSONException e) {
			// Any missing or mistyped field sends message 2 with a parse-error text.
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 2;
			msg.obj = "解析错误";
			activity.handler.sendMessage(msg);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A dialog is created only when none is showing, so one already visible is reused.
		if (activity.progressDialog == null || !activity.progressDialog.isShowing()) {
			activity.progressDialog = DialogUtils
					.createLoadingDialog(DetailActivity.currentInstance,"正在创建会话...");
			activity.progressDialog.show();
		}
	}


}
