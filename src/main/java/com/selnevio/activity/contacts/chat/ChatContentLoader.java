/*
 * Fetches chat messages newer than the user's stored msg_updatetime, either by a GET query or,
 * when AppConfig.usePostApi is set, by a POST whose single "data" field carries the same values as
 * JSON. Each returned item is written to the local database with a mention flag. Items for the
 * open chat (activity.chatId) that insert successfully also become ChatMessage objects, posted to
 * uiHandler with what 3, which appends them to the list. An empty result or a network or server
 * failure posts what 5, which only refreshes and scrolls the list. ChatDetailLoader starts this
 * runnable on a new thread once the chat is neither muted nor blocked.
 */
package com.selnevio.activity.contacts.chat;

import android.os.Message;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.ChatMessage;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ChatContentLoader implements Runnable {
	private final ChatActivity activity;

	ChatContentLoader(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The stored time is sent as update_time so the server returns only newer items, and the
		// same value feeds both request forms.
		long updatetime = activity.db
				.getUserLong(activity.uid,
						"msg_updatetime");
		String chatUrl = "https://www.chat-service.example/apiV2/getUserChatContent.php?uid="
				+ activity.uid
				+ "&token="
				+ activity.db.getUserValue(activity.uid,
						"token") + "&eid=" + AppConfig.eid + "&update_time="
				+ updatetime;

		List<NameValuePair> params = null;
		// params stays null on the GET path; on the POST path a JSONException leaves params empty
		// and the request is still sent.
		if (AppConfig.usePostApi) {
			params = new ArrayList<NameValuePair>();

			JSONObject data = new JSONObject();
			try {
				data.put("action", "81k0RM55WAzC6rUB");
				data.put("eid", AppConfig.eid + "");
				data.put("uid", activity.uid + "");
				data.put("token", activity.db.getUserValue(activity.uid, "token"));
				data.put("update_time", updatetime + "");

				params.add(new BasicNameValuePair("data", data.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			JSONObject json = null;
			if (AppConfig.usePostApi)
				json = ApiPostClient.post("https://www.chat-service.example/apiV2/api.php", params,
						activity);
			else
				json = HttpRequestUtils.getJson(activity, chatUrl); // 获取json
			// A missing or false state counts as failure and leaves the stored update time
			// unchanged.
			if (json.has("state") && json.getBoolean("state")) {
				// Both batch times are read before the items so every inserted row carries them; a
				// missing key throws JSONException and aborts the whole batch.
				long newUpdateTime = json.getLong("update_time");
				long newMilliTime = json.getLong("milli_time");
				if (json.has("chatcontent")) {

					JSONArray contents = json //
							.getJSONArray("chatcontent"); // 内容提取内容下面的这些项目属性 存入一个json结合的数组
					int i = 0;
					for (; i < contents.length(); i++) {
						JSONObject item = (JSONObject) contents // json
								// 对象里面的内容提取
								.get(i); // 获取
						int chatid = item.getInt("chatid");
						int fromuid = item.getInt("from_uid");
						int type = item.getInt("type");
						String content = item.getString("content");
						String attachment = item.getString("attachment");
						long sendtime = item.getLong("send_time");
						long milliTime = item.getLong("milli_time");
						String atUidList = null;
						if (item.has("at_uid")
								&& item.getString("at_uid") != null) {
							atUidList = item.getString("at_uid");
						}
						ArrayList<String> atUids = new ArrayList<String>();
						// A list containing a comma is expected to end with one: its last
						// character is dropped before splitting, so "12,34," gives 12 and 34,
						// while a list without a comma such as "12" is taken whole.
						if (atUidList != null && atUidList.contains(",")) {
							String[] strings = atUidList.substring(0,
									atUidList.length() - 1).split(",");
							for (int j = 0; j < strings.length; j++) {
								atUids.add(strings[j]);
							}
						} else if (atUidList != null) {
							atUids.add(atUidList);
						}

						// Reset for each item so a mention in an earlier item does not mark later
						// ones; the loop stops at the first uid equal to the current user's.
						activity.atMe = false;
						for (int j = 0; j < atUids.size(); j++) {
							if (atUids.get(j).equals(
									activity.uid
											+ "")) {// 如果包含了有@uid 那么
								activity.onMentioned();
								break;
							}
						}
						// Messages for other chats are only stored; the two inserts differ only in
						// the last argument, 1 when atMe is set and 0 otherwise.
						if (chatid != activity.chatId) { // 非当前接收
							if (activity.atMe) {// 有@uid
								// 插入新数据 未读状态
								activity.db.insertChatContent(
										activity.uid, chatid,
										fromuid, content, attachment, type,
										sendtime, milliTime, 0, 0,
										newUpdateTime, newMilliTime, 0, 1);
							} else { // 直接插入
								activity.db.insertChatContent(
										activity.uid, chatid,
										fromuid, content, attachment, type,
										sendtime, milliTime, 0, 0,
										newUpdateTime, newMilliTime, 0, 0);
							}

						} else if (chatid == activity.chatId) { // 是当前接收聊天

							boolean inserted = false;
							if (activity.atMe) {
								inserted = activity.db.insertChatContent(
										activity.uid, chatid,
										fromuid, content, attachment, type,
										sendtime, milliTime, 0, 0,
										newUpdateTime, newMilliTime, 0, 1);// 插入成功
							} else {
								inserted = activity.db.insertChatContent(
										activity.uid, chatid,
										fromuid, content, attachment, type,
										sendtime, milliTime, 0, 0,
										newUpdateTime, newMilliTime, 0, 0);// 插入成功
							}
							// Only a row the database reports as inserted reaches the UI.
							if (inserted) {
								String avatarPath = "";// 好友头像
								avatarPath = activity.getAvatarPath(fromuid);
								// The first argument is 0 for the user's own messages and 1 for
								// others'; for voice messages (type 2) the content holds the
								// length in seconds and is parsed, so "7" gives 7, while other
								// types pass 0.
								ChatMessage localChatMessage = new ChatMessage(
										fromuid == activity.uid ? 0 : 1, content,
										activity.chatId, fromuid, type, sendtime, type == 2 ? Integer.parseInt(content) : 0, attachment,
										avatarPath, "", 0); // attachment 附件

								if (type == 2) {
									// 语音消息设置下载状态
									localChatMessage.setDownloadStatus(0);
								}
								Message localMessage = new Message();
								localMessage.obj = localChatMessage;
								localMessage.what = 3;
								activity.uiHandler.sendMessage(localMessage);
							}
						}
					}

				} else { // 没有新消息，则给提示
					activity.uiHandler
							.sendEmptyMessage(5);

				}
				// The new update time is saved once every item is stored, so a batch that fails midway is fetched again.
				activity.db.setContentUpdateTime(activity.uid,
						newUpdateTime); // 保存新更新的update_time
			} else { // 连接服务器失败，给出提示
				activity.uiHandler
						.sendEmptyMessage(5);
			}
		} catch (ConnectTimeoutException e) {
			activity.uiHandler
					.sendEmptyMessage(5);
			e.printStackTrace();
		} catch (IOException e) {
			activity.uiHandler
					.sendEmptyMessage(5);
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
