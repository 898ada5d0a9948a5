/*
 * Fetches the user's conversation list since msg_updatetime, by GET or, when usePostApi is set, by
 * POST. Each chat row is saved locally, and one ChatConfigLoader thread is started per chat. When
 * the reply has a chat array, it clears dbHelper.needChatRefresh and posts message 24; failures
 * post message 5. The finally block clears ExitApplication.chatListLoading, so the flag is reset
 * whether the run succeeds, fails or throws.
 */
package com.selnevio.activity.contacts.list;

import com.selnevio.activity.ExitApplication;
import com.selnevio.lib.config.AppConfig;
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
 * 获取用户的会话列表
 * 同时获取会话内容
 *
 */
final class ChatListLoader implements Runnable{
	final MainActivity activity;
	ChatListLoader(MainActivity activity){ this.activity = activity; }
	public final void run(){
		long lastUpdateTime = activity.dbHelper.getUserLong(activity.userId, "msg_updatetime");
		
		String url = "https://www.contacts-service.example/apiV2/getUserChatList.php?uid="+activity.userId+
				"&token="+activity.dbHelper.getUserValue(activity.userId, "token")+
				"&eid="+AppConfig.eid+"&update_time="+lastUpdateTime;
		
		List<NameValuePair> params = null;
		if(AppConfig.usePostApi == true) {
			params = new ArrayList();
			JSONObject json = new JSONObject();
			
			try {
				json.put("action", "F4KUcosEJUnpcSGF");
				json.put("eid", AppConfig.eid + "");
				json.put("uid", activity.userId + "");
				json.put("token", activity.dbHelper.getUserValue(activity.userId, "token"));
				json.put("update_time", lastUpdateTime + "");
				
				params.add(new BasicNameValuePair("data", json.toString()));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		try {
			JSONObject result;
    		if(AppConfig.usePostApi) 
    			result = ApiPostClient.post("https://www.contacts-service.example/apiV2/api.php", params, activity);
    		else 
    			result = HttpRequestUtils.getJson(activity, url);
    		
    		// A reply without chat ends the run without posting any handler message.
    		if (result.has("chat")) {
    			JSONArray jsonArray = result.getJSONArray("chat");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject nextObject = (JSONObject) jsonArray.get(i);
					int chatId = nextObject.getInt("chatid");
					int createUid = nextObject.getInt("create_uid");
					String chatName = nextObject.getString("chatname");
					String chatAvatar = nextObject.getString("avatar");
					int groupId = nextObject.getInt("gid");
					int chatType = nextObject.getInt("type");
					
					// The stored time is the lastUpdateTime sent in the request, not a value from
					// the reply. The two zero arguments are fixed.
					activity.dbHelper.saveChat(
							activity.userId, chatId, chatType,
							groupId, createUid,
							0, 0L, lastUpdateTime,
							chatName, chatAvatar
					);
					
					// A reply with N chats starts N concurrent config loads, none of which this
					// thread waits for.
					new Thread(new ChatConfigLoader(activity, chatId)).start();
				}
				
				// Reached only when every chat in the array was saved without an exception.
				activity.dbHelper.needChatRefresh = false;
				
				activity.handler.sendEmptyMessage(24);
    		}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(5);
		} catch (IOException e) {
			activity.handler.sendEmptyMessage(5);
			e.printStackTrace();
		} catch (JSONException e) {
			activity.handler.sendEmptyMessage(5);  
			e.printStackTrace();
		} finally {
			ExitApplication.chatListLoading = false;
		}
	}
}
