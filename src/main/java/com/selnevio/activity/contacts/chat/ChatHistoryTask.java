/*
 * Loads server chat history for the open chat on a background thread. onPreExecute empties the
 * activity's historyMessages and turns the sentinel start time 1 into the current Unix second.
 * loadChatHistory then fetches entries from currentViewTime, by JSON POST or by GET depending on
 * AppConfig.usePostApi. It inserts each entry into the local database and appends a ChatMessage to
 * historyMessages. When the array is present it posts message 7 carrying the list, then message 6.
 * currentViewTime moves to the send time of the last array element, so the next call continues
 * from there.
 */
package com.selnevio.activity.contacts.chat;

import android.os.AsyncTask;
import android.os.Message;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.ChatMessage;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 获取会话历史记录异步任务
 *
 *	可以获取会话框中所有会话历史记录
 * */
final class ChatHistoryTask extends AsyncTask {
	final ChatActivity activity;

	ChatHistoryTask(ChatActivity activity) {
		super();
		this.activity = activity;
	}

	/** 获取聊天历史记录
	 *
	 * 获取聊天历史信息，与后台服务器建立连接，发送符合格式json数据，收回聊天信息，存入本地数据库并加入消息列表
	 *  */
	private JSONObject loadChatHistory() {
		JSONObject joData = null;
		// This query-string URL is used only when usePostApi is false; the token is read from the
		// local user store.
		String chatHistoryUrl = "https://www.app.example/apiV2/getUserChatHistory.php?eid="
				+ AppConfig.eid
				+ "&uid="
				+ activity.uid
				+ "&token="
				+ activity.db.getUserValue(
						activity.uid, "token")
				+ "&chatid=" + activity.chatId + "&start_time="
				+ activity.currentViewTime;
		List postParams = null;
		// The POST body is one "data" form field holding the JSON. If building the JSON fails, the
		// list stays empty and the post is still sent.
		if (AppConfig.usePostApi) {
			postParams = new ArrayList();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("action", "M4d3J6mnvArH1vMJ");
				jsonObject
						.put("eid", String.valueOf(AppConfig.eid));
				jsonObject.put(
						"uid",
						String.valueOf(activity.uid));
				jsonObject.put("token", activity.db.getUserValue(
						activity.uid, "token"));
				jsonObject.put("chatid", String.valueOf(activity.chatId));
				jsonObject.put("start_time", String.valueOf(activity.currentViewTime));
				postParams.add(new BasicNameValuePair("data", jsonObject
						.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			if (AppConfig.usePostApi){
				joData = ApiPostClient.post("https://www.app.example/apiV2/api.php",postParams,activity);
			}else{
				joData = HttpRequestUtils.getJson(activity, chatHistoryUrl);
			}
		} catch (IOException e) {
			e.printStackTrace();
			joData = null;
		} catch (JSONException e) {
			e.printStackTrace();
			joData = null;
		}
		try {
			// A false state likewise posts nothing. A true state always ends with message 6, even
			// when there is no "chatcontent".
			if (joData != null && joData.getBoolean("state")) {
				if (joData.has("chatcontent")) {
					JSONArray jaChatList = joData
							.getJSONArray("chatcontent");
					// The array is walked from its end to its start, so historyMessages receives
					// entries in reverse array order.
					for (int j = jaChatList.length() - 1; j >= 0; j--) {
						JSONObject objChat = (JSONObject) jaChatList.get(j);
						int fromUid = objChat.getInt("from_uid");
						String content = objChat.getString("content");
						String attachment = objChat
								.getString("attachment");
						int typeSend = objChat.getInt("type");
						long sendtime = objChat.getLong("send_time");
						long milliTime = objChat.getLong("milli_time");
						String atuid;
						if (objChat.has("at_uid") && objChat.getString("at_uid") != null) {
							atuid = objChat.getString("at_uid");
						} else {
							atuid = null;
						}
						// This is true on the first pass only, which handles the last array
						// element.
						if (j == jaChatList.length() - 1){
							activity.currentViewTime = sendtime;
						}
						int fromSelf;
						if (fromUid == activity.uid) {
							fromSelf = 1;
						} else {
							fromSelf = 0;
						}
						// A comma list of @ targets collapses to the current uid or "". For
						// example, "3,7,9" with uid 7 becomes ",3,7,9,", which contains ",7,",
						// giving "7"; with uid 5 it gives "".
						if (atuid != null && atuid.contains(",")){
							atuid = ("," + atuid + ",").contains("," + activity.uid + ",") ? activity.uid + "" : "";
						}
						// 最后一个参数标记该消息是否@了当前用户
						if(atuid == null || atuid.equals("") || Integer.parseInt(atuid) != activity.uid) {
							activity.db.insertChatContent(
									activity.uid,
									activity.chatId, fromUid, content,
									attachment,  typeSend,
									sendtime, milliTime, 0, fromSelf,
									sendtime, milliTime, 0, 0);
						} else {
							activity.db.insertChatContent(
									activity.uid,
									activity.chatId,fromUid, content,
									attachment,  typeSend,
									sendtime, milliTime, 0, fromSelf,
									sendtime, milliTime, 0, 1);
						}
						String avatarPath = activity
								.getAvatarPath(fromUid);
						int kind = 1;
						if (fromUid == activity.uid) {
							kind = 0;
						}
						int voiceTime = 0;
						// For voice messages (type 2) the content holds a duration in seconds,
						// unless it names an .amr file, in which case the duration is 0.
						if (typeSend == 2) {
							voiceTime = content.contains(".amr") ? 0
									: Integer.parseInt(content);
						}
						ChatMessage msgChat = new ChatMessage(
								kind,
								content,
								activity.chatId,
								fromUid,
								typeSend,
								sendtime,
								voiceTime, attachment, avatarPath, "", 0);
						// Voice messages from other users start with voice state 1.
						if (fromUid != activity.uid && typeSend == 2) {
							msgChat.setVoiceState(1);
						}
						if (activity.historyMessages == null) {
							activity.historyMessages = new ArrayList();
						}
						activity.historyMessages.add(msgChat);							
					}
					Message message = new Message();
					message.obj = activity.historyMessages;
					message.what = 7;

					activity.uiHandler.sendMessage(message);
				}
				activity.uiHandler.sendEmptyMessage(6);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			activity.uiHandler.sendEmptyMessage(6);
		} catch (JSONException e) {
			e.printStackTrace();
			activity.uiHandler.sendEmptyMessage(6);
		}

		// The method always returns null; results reach the UI only through the handler messages.
		return null;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		return loadChatHistory();
	}

	@Override
	protected final void onPostExecute(Object result) {
		JSONObject json = (JSONObject) result;
		super.onPostExecute(json);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		if (activity.historyMessages == null) {
			activity.historyMessages = new ArrayList();
		}
		if (activity.historyMessages.size() > 0)
			activity.historyMessages.clear();
		// A start time of 1 means none has been set yet, so it is replaced with the current time
		// in seconds.
		if (activity.currentViewTime == 1L)
			activity.currentViewTime = System.currentTimeMillis() / 1000L;
	}
}
