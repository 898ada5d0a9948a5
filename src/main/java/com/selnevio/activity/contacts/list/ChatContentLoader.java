/*
 * Fetches chat messages newer than the user's stored msg_updatetime. It uses a GET, or a POST that
 * carries the same fields as a JSON data parameter when AppConfig.usePostApi is set. Each returned
 * item goes through insertChatContent and is followed by a readdb broadcast. Afterwards, the first
 * item whose insert returned true is announced with its send and milli times. After a true state,
 * the reply's update_time becomes the new content update time. Network and JSON failures post
 * message 5 to the handler.
 */
package com.selnevio.activity.contacts.list;

import android.content.Intent;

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

final class ChatContentLoader implements Runnable{
	final MainActivity activity;
	ChatContentLoader(MainActivity activity){ this.activity=activity; }
	public final void run(){
		// 向服务器获取所有新的聊天内容
    	long updateTime = activity.dbHelper.getUserLong(activity.userId, "msg_updatetime");
    		
		// The GET url is built even in POST mode, but it is only requested when usePostApi is
		// false.
		String url = "https://www.contacts-service.example/apiV2/getUserChatContent.php?uid="+activity.userId+"&token="+activity.dbHelper.getUserValue(activity.userId, "token")+
					"&eid="+AppConfig.eid+"&update_time="+updateTime;

		List<NameValuePair> params = null;
		if(AppConfig.usePostApi == true) {
			params = new ArrayList();
			JSONObject json = new JSONObject();
			// If a put fails, params stays an empty list and the POST is still sent, with no data
			// field.
			try {
				json.put("action", "81k0RM55WAzC6rUB");
				json.put("eid", AppConfig.eid + "");
				json.put("uid", activity.userId + "");
				json.put("token", activity.dbHelper.getUserValue(activity.userId, "token"));
				json.put("update_time", updateTime + "");
				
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
		    		
    		if(result.has("state") && result.getBoolean("state")){    			
    			// These reply-level times, not each message's own times, are stored with every
    			// message below.
    			long ut = result.getLong("update_time");
    			long mtime = result.getLong("milli_time");
    			if (result.has("chatcontent")) {
					JSONArray jsonArray = result.getJSONArray("chatcontent");
					JSONObject firstNew = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject nextObject = (JSONObject) jsonArray.get(i);
							int chatid = nextObject.getInt("chatid");
							int fromuid = nextObject.getInt("from_uid");
							int type = nextObject.getInt("type");
							String content = nextObject.getString("content");
							String attachment = nextObject.getString("attachment");
							long sendtime = nextObject.getLong("send_time");
							long milli_time = nextObject.getLong("milli_time");
							
							String atUid = null;
							if (nextObject.has("at_uid")) {
								if(nextObject.getString("at_uid") != null) {
									atUid = nextObject.getString("at_uid");
								}
							}
							
							boolean stored;
							// The last flag is 1 only when at_uid equals this user's id. For
							// example, at_uid "42" with userId 42 gives 1. A missing or empty
							// at_uid gives 0.
							if(atUid != null && !atUid.equals("") && Integer.parseInt(atUid) == activity.userId) {
								stored = activity.dbHelper.insertChatContent(activity.userId, chatid, fromuid, content, attachment, type, sendtime, milli_time, 0, 0, ut, mtime, 0,1); 
							} else {
								stored = activity.dbHelper.insertChatContent(activity.userId, chatid, fromuid, content, attachment, type, sendtime, milli_time, 0, 0, ut, mtime, 0,0); 
							}
							// firstNew keeps the first item in reply order whose insert returned
							// true; later stored items never replace it.
							if (stored && firstNew == null) firstNew = nextObject;
								// 广播通知重新读取数据库
								Intent intent = new Intent();
								intent.setAction("cn.example.action.readdb");
								activity.context.sendBroadcast(intent);
							}
					// 通知打开的聊天界面读取新存入的消息（从第一条的发送时间起）
					if (firstNew != null) {
						activity.context.sendBroadcast(new Intent("cn.example.action.broadcast")
								.putExtra("update_time", firstNew.getLong("send_time"))
								.putExtra("milli_time", firstNew.getLong("milli_time")));
					}
					}
    			// This runs only after the whole loop. If an item throws JSONException partway,
    			// the time is not advanced, and the next run asks for the same range again.
    			activity.dbHelper.setContentUpdateTime(activity.userId, ut); // once every item is stored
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
		}
	}
}
