/*
 * Syncs one chat's details since the stored chat-detail update time, over GET or, with
 * AppConfig.usePostApi, a POST carrying the same values as JSON. The reply's update time, quit
 * notice, member list and mute/block config are written to the local database and to
 * memberAvatars. The locally stored flags then pick the next step: a muted or blocked chat posts
 * what 1, which asks whether to open chat settings, and otherwise chatContentRunnable is started
 * on a new thread to fetch messages. Server or network failure posts what 5.
 */
package com.selnevio.activity.contacts.chat;

import android.content.ContentValues;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ChatDetailLoader implements Runnable {
	private final ChatActivity activity;

	ChatDetailLoader(ChatActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public final void run() {
		long chatdetailtime = activity.db.getChatDetailUpdateTime(activity.chatId, activity.uid);
		// 配置信息 聊天信息 HTTP接口地址
		String chatDetailUrl = "https://www.chat-service.example/apiV2/getUserChatDetail.php?eid="	+ AppConfig.eid + "&uid=" + activity.uid 
				+ "&token=" + activity.db.getUserValue(activity.uid, "token")
				+ "&chatid=" + activity.chatId + "&update_time=" + chatdetailtime;

		List<NameValuePair> params = null;
		if(AppConfig.usePostApi){
			params = new ArrayList<NameValuePair>();
			
			JSONObject data = new JSONObject();
			try {
					data.put("action", "7l7aL4N9Fgmne726");
					data.put("eid", AppConfig.eid + "");
					data.put("uid", activity.uid + "");
					data.put("token", activity.db.getUserValue(activity.uid, "token"));
					data.put("chatid", activity.chatId + "");
					data.put("update_time", chatdetailtime + "");
					
					params.add(new BasicNameValuePair("data", data.toString()));
			} catch (JSONException e) {
					e.printStackTrace();
			}
		}
		
		try {
			// 通过HTTP组件向服务器发送请求 获取返回JSON
			JSONObject json = null;
			if (AppConfig.usePostApi)
				json = ApiPostClient.post("https://www.chat-service.example/apiV2/api.php", params,
						activity);
			else
				json = HttpRequestUtils.getJson(activity, chatDetailUrl);
			if (json.has("state") && json.getBoolean("state")) {
				// Stays 0 when the reply has no update_time, and that 0 is then written into the
				// member and chat rows below.
				long updateTime = 0L;
				if (json.has("update_time")) {
					updateTime = json.getLong("update_time");
					activity.db.setChatDetailUpdateTime(activity.chatId, activity.uid, updateTime);
				}

				// type stays 0 when there is no chat object, so neither the clear-first step nor
				// the chat-row update below runs.
				int type = 0;
				if (json.has("chat")) {
					JSONObject chat = json.getJSONObject("chat");
					type = chat.getInt("type"); // 1群聊 2 部落 两种类型
															// 由于值不一样
					// 已退出该会话时给提示
					if (chat.has("quit")) {
						// what 8 shows the left-chat dialog, but processing of the reply
						// continues.
						activity.uiHandler.sendEmptyMessage(8);
					}
				}

				// 会话成员
				if (json.has("chatuser")) {
					// For type 2 the stored member list is cleared first so the reply replaces it;
					// for other types members are updated in place.
					if (type == 2) {
						activity.db.clearChatUsers(
								activity.uid, activity.chatId);
					}

					JSONArray jsonArray = json.getJSONArray("chatuser");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject userObject = jsonArray.getJSONObject(i);
						int uid = userObject.getInt("uid");
						String friendAvatar = "";
						// A member with quit equal to 1 is deleted and then cached below with an
						// empty avatar string.
						if (userObject.has("quit")
								&& userObject.getInt("quit") == 1) {
							activity.db.deleteChatUser(
									activity.uid, activity.chatId, uid);
						} else {
							// 头像、用户名称
							friendAvatar = userObject.getString("avatar");
							String friendName = userObject.getString("name");
							// 群聊时用其他成员的信息更新会话
							if (uid != activity.uid && type == 1) {
								// In type 1 chats each member other than the user overwrites the
								// chat's name and avatar, so with several such members the last
								// one in the array wins.
								ContentValues updateChatValues = new ContentValues();
								updateChatValues.put("update_time", updateTime);
								updateChatValues.put("chat_avatar", friendAvatar);
								updateChatValues.put("chatname", friendName);
								activity.db.updateChat(
										activity.uid, activity.chatId, updateChatValues);
							}
							// 更新成员名字和头像
							ContentValues updateMemberValues = new ContentValues();
							// 姓名
							updateMemberValues.put("name", friendName);
							updateMemberValues.put("avatar", friendAvatar);
							updateMemberValues.put("update_time", updateTime);
							activity.db.updateChatUser(
									activity.uid, activity.chatId, uid,
									updateMemberValues);
						}
						// 缓存成员头像
						activity.memberAvatars.put(uid, friendAvatar);

					}

				}
				// 个性化配置信息
				if (json.has("config")) {
					JSONObject configObject = json.getJSONObject("config");
					// 免打扰本地通知
					int no_push_flag = configObject.getInt("no_push_flag");
					int black_flag = configObject.getInt("black_flag");

					// 保存到本地
					activity.db.updateChatConfig(activity.uid, activity.chatId, no_push_flag, black_flag);
				}

				// Flags are read back from the database rather than from the reply, so stored
				// values still apply when the reply has no config.
				int noPushFlagLocal = activity.db.getChatFlag(activity.uid, activity.chatId,
						"no_push_flag");
				int blackFlagLocal = activity.db.getChatFlag(activity.uid, activity.chatId,
						"black_flag");
				// 判断是否为 免打扰或者屏蔽
				if (noPushFlagLocal == 1 || blackFlagLocal == 1) {
					activity.uiHandler.sendEmptyMessage(1);
				} else {
					// 同步会话内容
					Thread contentThread = new Thread(activity.chatContentRunnable);
					// Content sync starts only after the details are stored, on its own thread.
					contentThread.start();
				}
			} else { // 获取失败，则表示服务器端获取失败，给提示
				activity.uiHandler.sendEmptyMessage(5);

			}
		} catch (IOException e) {
			// 网络异常 给提示
			activity.uiHandler.sendEmptyMessage(5);
			e.printStackTrace();
		} catch (JSONException e) {
			// Only logged; rows already written before the exception stay.
			e.printStackTrace();
		}
	}
}
