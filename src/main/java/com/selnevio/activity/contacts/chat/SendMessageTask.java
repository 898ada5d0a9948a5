/*
 * Sends one chat message to the server on a background thread and, on success, reconciles the
 * local copy with what the server stored. sendChatRequest picks a path by type: 1 sends text with
 * mentions, while 2 and 3 upload the file at filePath with the given mime. AppConfig.usePostApi
 * chooses between a JSON-bearing POST to api.php and a query-string request to onUserChatSend.php.
 * onPostExecute always signals adapter.mainHandler with the row holder. When the reply's state is
 * true, it also moves the uploaded local file to the server's file name and calls
 * chatStore.updateSentMessage with the server fields, a computed receive time and the local ids.
 */
package com.selnevio.activity.contacts.chat;

import android.os.AsyncTask;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.StringUtils;

final class SendMessageTask extends AsyncTask {

	final ChatAdapter adapter;
	private int chatId;
	private int type;
	private String content;
	private String filePath;
	private String mime;
	private long time;
	/**
	 * Used only as msg.obj in the message sent to mainHandler.
	 */
	private ChatViewHolder holder;
	/**
	 * Both are passed unchanged to updateSentMessage next to the server's values.
	 */
	private long localId, localMilli;
	/** Members mentioned in a text, "uid,uid,". */
	String atUid = "";

	public SendMessageTask(ChatAdapter chatAdapter,int chatId, int type, String content,String filePath,
			String mime, long time,ChatViewHolder holder, long localId, long localMilli) {
		this.adapter = chatAdapter;
		this.chatId = chatId;
		this.type = type;
		this.content = content;
		this.filePath = filePath;
		this.mime = mime;
		this.time = time;
		this.holder =  holder;
		this.localId = localId;
		this.localMilli = localMilli;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendChatRequest();
	}

	/**
	 * 请求服务器
	 */
	private JSONObject sendChatRequest() {
		JSONObject jObject = null;
		// Base query shared by all three non-POST paths: eid, uid, token, chatid, type and time.
		String url = "https://www.chat-service.example/apiV2/onUserChatSend.php?eid=" + AppConfig.eid + "&uid=" + adapter.userId; 
		url += "&token=" + adapter.chatStore.getUserValue(adapter.userId, "token") + "&chatid=" + chatId + "&type=" + type + "&time=" + time;
		// Filled only on the POST paths.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			// Any type other than 1, 2 or 3 sends nothing, and the result stays null.
			if (type == 1){
				// content is URL-encoded, while atUid is appended exactly as it is stored.
				String requestUrl = url + "&content=" + URLEncoder.encode(content) + "&at_uid=" + atUid;
				// For POST, every field is serialized into a single JSON string sent under the
				// form key data.
				if (AppConfig.usePostApi) {
					JSONObject requestObject = new JSONObject();
					try {
						requestObject.put("action", "llZdiuRAditM7Co8");
						requestObject.put("eid", String.valueOf(AppConfig.eid));
						requestObject.put("uid", String.valueOf(adapter.userId));
						requestObject.put("token", adapter.chatStore.getUserValue(adapter.userId, "token"));
						requestObject.put("chatid", String.valueOf(chatId));
						requestObject.put("type", "1");
						requestObject.put("time", String.valueOf(time));
						requestObject.put("content", content);
						requestObject.put("at_uid", atUid);
						params.add(new BasicNameValuePair("data", requestObject.toString()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (AppConfig.usePostApi) {
					jObject = ApiPostClient.post("https://www.chat-service.example/apiV2/api.php", params, adapter.context);
				} else {
					jObject = HttpRequestUtils.getJson(adapter.context, requestUrl);
				}
			} else if (type == 2){
				String requestUrl = url + "&upfile=" + filePath + "&content=" + content;
				if (AppConfig.usePostApi) {
					JSONObject requestObject = new JSONObject();
					JSONObject uploadFileObject = new JSONObject();
					try {
						requestObject.put("action", "llZdiuRAditM7Co8");
						requestObject.put("eid", String.valueOf(AppConfig.eid));
						requestObject.put("uid", String.valueOf(adapter.userId));
						requestObject.put("token", adapter.chatStore.getUserValue(adapter.userId, "token"));
						requestObject.put("chatid", String.valueOf(chatId));
						requestObject.put("type", "2");
						requestObject.put("time", String.valueOf(time));
						requestObject.put("content", content);
						uploadFileObject.put("upfile", filePath);
						params.add(new BasicNameValuePair("upfile", filePath));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jObject = ApiPostClient.upload(params, requestObject.toString(), "https://www.chat-service.example/apiV2/api.php", mime);
				} else {
					jObject = HttpRequestUtils.upload(filePath, requestUrl, mime);
				}
			} else if (type == 3){
				String requestUrl = url + "&upfile=" + filePath;
				if (AppConfig.usePostApi) {
					JSONObject requestObject = new JSONObject();
					JSONObject uploadFileObject = new JSONObject();
					try {
						requestObject.put("action", "llZdiuRAditM7Co8");
						requestObject.put("eid", String.valueOf(AppConfig.eid));
						requestObject.put("uid", String.valueOf(adapter.userId));
						requestObject.put("token", adapter.chatStore.getUserValue(adapter.userId, "token"));
						requestObject.put("chatid", String.valueOf(chatId));
						requestObject.put("type", "3");
						requestObject.put("time", String.valueOf(time));
						requestObject.put("content", content);
						uploadFileObject.put("upfile", filePath);
						params.add(new BasicNameValuePair("upfile", filePath));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jObject = ApiPostClient.upload(params, requestObject.toString(), "https://www.chat-service.example/apiV2/api.php", mime);
				} else {
					jObject = HttpRequestUtils.upload(filePath, requestUrl, mime);
				}
			}
		} catch (ClientProtocolException e) {
			// On any network or JSON exception the stack trace is printed and null is returned, so
			// onPostExecute skips the reconciliation.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject;
	}

	@Override
	protected void onPostExecute(Object result) {
		JSONObject jObject = (JSONObject) result;
		super.onPostExecute(jObject);
		// Sent before the reply is checked, so the handler is told about every outcome, including
		// a null result.
		Message msg=new Message();
		msg.obj = holder;
		msg.what=1;
		adapter.mainHandler.sendMessage(msg);
		long receiveTime = System.currentTimeMillis();
		try {
			// If state is true but a required key is missing, getX throws, and the catch below
			// skips the store update.
			if (jObject != null && jObject.has("state") && jObject.getBoolean("state")) {
				long update_time = jObject.getLong("update_time");
				JSONObject chatContent = jObject.getJSONObject("chatcontent"); // 发送成功后返回的聊天内容
				// This type is the server's copy and shadows the field of the same name.
				int type = chatContent.getInt("type");
				int from_uid = chatContent.getInt("from_uid");
				long send_time = chatContent.getLong("send_time");
				long milli_time = chatContent.getLong("milli_time");
				String content = chatContent.getString("content");
				String attachment = chatContent.getString("attachment");
				// Worked example: if receiveTime-time is 5000 the offset is 0.5; with update_time
				// 100 and milli_time 2500, 100 + 0.25 - 0.5 = 99.75.
				double receive_time = (receiveTime - time)/10000.00;
				double doubleUpdateTime = update_time;
				double doubleMillTime = milli_time/10000.00;
				double doubleReceiveTime = doubleUpdateTime + doubleMillTime;
				doubleReceiveTime = doubleReceiveTime - receive_time;
				long longReceiveTime = (long) doubleReceiveTime;
				// Continuing the example, the whole part 99 goes to longReceiveTime and
				// (99.75-99)*10000 = 7500 to receiveMillis.
				long receiveMillis = (long) ((doubleReceiveTime - longReceiveTime)* 10000);
				if(!"".equals(attachment) && attachment != null){
					// Type 3 files go to AppConfig.imageDir and type 2 files to
					// ChatAdapter.chatDir, both under the file name taken from the server's
					// attachment.
					if (type == 3 && !"".equals(attachment) && attachment != null){
						File file = new File(filePath);
						String fileName = StringUtils.getFileName(attachment);
						// The rename happens only when the server name passes isPlainFileName.
						if (isPlainFileName(fileName)) {
							file.renameTo(new File(AppConfig.imageDir + fileName));
						}
					}else if (type == 2 && !"".equals(attachment) && attachment != null){
						File file = new File(filePath);
						String fileName = StringUtils.getFileName(attachment);
						if (isPlainFileName(fileName)) {
							file.renameTo(new File(ChatAdapter.chatDir + fileName));
						}
					}
				}
				// Runs for every successful reply, whether or not an attachment was returned.
				adapter.chatStore.updateSentMessage(adapter.userId, chatId, from_uid, content, attachment, type, send_time, milli_time, longReceiveTime, receiveMillis, localId, localMilli);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts only a non-empty name other than . or .. with no slash, platform separator or NUL,
	 * so the rename target is a single name directly inside the target directory.
	 */
	private static boolean isPlainFileName(String fileName) {
		return fileName != null && fileName.length() > 0
				&& !".".equals(fileName) && !"..".equals(fileName)
				&& fileName.indexOf('/') < 0
				&& fileName.indexOf(File.separatorChar) < 0
				&& fileName.indexOf('\0') < 0;
	}

}
