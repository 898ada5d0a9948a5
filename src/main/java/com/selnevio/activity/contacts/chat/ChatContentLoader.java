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

/**
 * Fetches new content for all of this user's chats since the user-level update time. Every item is
 * stored, but only items for the open chat reach the UI, as message 3.
 */
final class ChatContentLoader implements Runnable {
	private final ChatActivity activity;

	ChatContentLoader(ChatActivity paramChatActivity) {
		this.activity = paramChatActivity;
	}

	@Override
	public final void run() {
		String str1 = activity.tag;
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

		String logchat = activity.tag;
		String str2 = "接收 url====" + chatUrl;

		try {
			JSONObject json = null;
			if (AppConfig.usePostApi)
				json = ApiPostClient.post("https://www.chat-service.example/apiV2/api.php", params,
						activity);
			else
				json = HttpRequestUtils.getJson(activity, chatUrl); // 获取json
			if (json.has("state") && json.getBoolean("state")) {
				long updatetime2 = json.getLong("update_time");
				long milltime = json.getLong("milli_time");
				if (json.has("chatcontent")) {

					JSONArray jsona = json //
							.getJSONArray("chatcontent"); // 内容提取内容下面的这些项目属性 存入一个json结合的数组
					int i = 0;
					for (; i < jsona.length(); i++) {
						JSONObject jsoni = (JSONObject) jsona // json
								// 对象里面的内容提取
								.get(i); // 获取
						int chatid = jsoni.getInt("chatid");
						int fromuid = jsoni.getInt("from_uid");
						int type = jsoni.getInt("type");
						String content = jsoni.getString("content");
						String attachment = jsoni.getString("attachment");
						long sendtime = jsoni.getLong("send_time");
						long milltime2 = jsoni.getLong("milli_time");
						// With a comma, the last character is dropped before splitting. For
						// example, "12,34," becomes ["12","34"]. Without a comma, the whole string
						// is one id.
						String uid_list = null;
						if (jsoni.has("at_uid")
								&& jsoni.getString("at_uid") != null) {
							uid_list = jsoni.getString("at_uid");
						}
						ArrayList<String> strlist = new ArrayList<String>();
						if (uid_list != null && uid_list.contains(",")) {
							String[] strings = uid_list.substring(0,
									uid_list.length() - 1).split(",");
							for (int j = 0; j < strings.length; j++) {
								strlist.add(strings[j]);
							}
						} else if (uid_list != null) {
							strlist.add(uid_list);
						}

						// onMentioned is called at most once per item, before atMe is read below.
						activity.atMe = false;
						for (int j = 0; j < strlist.size(); j++) {
							String tag2 = activity.tag;
							String s = strlist.get(j);
							if (strlist.get(j).equals(
									activity.uid
											+ "")) {// 如果包含了有@uid 那么
								activity.onMentioned();
								break;
							}
						}
						String tag3 = activity.tag;
						String str3 = "boolInsertAtUid---" + activity.atMe;
						// Items for other chats are only stored. The last argument is 1 when atMe
						// is set.
						if (chatid != activity.chatId) { // 非当前接收
							if (activity.atMe) {// 有@uid
								// 插入新数据 未读状态
								activity.db.insertChatContent(
										activity.uid, chatid,
										fromuid, content, attachment, type,
										sendtime, milltime2, 0, 0,
										updatetime2, milltime, 0, 1);
							} else { // 直接插入
								activity.db.insertChatContent(
										activity.uid, chatid,
										fromuid, content, attachment, type,
										sendtime, milltime2, 0, 0,
										updatetime2, milltime, 0, 0);
							}

						} else if (chatid == activity.chatId) { // 是当前接收聊天

							boolean sendSuccess = false;
							if (activity.atMe) {
								sendSuccess = activity.db.insertChatContent(
										activity.uid, chatid,
										fromuid, content, attachment, type,
										sendtime, milltime2, 0, 0,
										updatetime2, milltime, 0, 1);// 插入成功
							} else {
								sendSuccess = activity.db.insertChatContent(
										activity.uid, chatid,
										fromuid, content, attachment, type,
										sendtime, milltime2, 0, 0,
										updatetime2, milltime, 0, 0);// 插入成功
							}
							// Only rows the database reports as inserted are shown.
							if (sendSuccess) {
								String fromname = "";// 好友名称
								fromname = activity.getAvatarPath(fromuid);
								ChatMessage localChatMessage = new ChatMessage(
										fromuid == activity.uid ? 0 : 1, content,
										activity.chatId, fromuid, type, sendtime, type == 2 ? Integer.parseInt(content) : 0, attachment,
										fromname, "", 0); // attachment 附件

								// A voice item starts as not downloaded.
								if (type == 2) {
									// 语音消息设置下载状态
									localChatMessage.setDownloadStatus(0);
								}
								// Posted through the handler because messageList and the list view
								// are changed on the UI thread.
								Message localMessage2 = new Message();
								localMessage2.obj = localChatMessage;
								localMessage2.what = 3;
								activity.uiHandler.sendMessage(localMessage2);
							}
						}
					}

				} else { // 没有新消息，则给提示
					activity.uiHandler
							.sendEmptyMessage(5);

				}
				// The new update time is saved once every item is stored, so a batch that fails midway is fetched again.
				activity.db.setContentUpdateTime(activity.uid,
						updatetime2); // 保存新更新的update_time
			} else { // 连接服务器失败，给出提示
				activity.uiHandler
						.sendEmptyMessage(5);
			}
		} catch (ConnectTimeoutException localConnectTimeoutException) {
			activity.uiHandler
					.sendEmptyMessage(5);
			localConnectTimeoutException.printStackTrace();
		} catch (IOException localIOException) {
			activity.uiHandler
					.sendEmptyMessage(5);
			localIOException.printStackTrace();
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}
}
