/*
 * Fetches one chat's details and member list from the server and merges them into MainActivity's
 * local database. The request carries the update_time stored for this chat and user. The server's
 * new update_time is saved, members marked as quit are deleted, and the rest have their name and
 * avatar updated. In a type-1 chat, a member other than the current user also gives the chat its
 * name and avatar. Success sends message 24 to handler, and every failure sends message 77 with a
 * user-facing text to messageHandler.
 */
package com.selnevio.activity.contacts.list;

import android.content.ContentValues;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

final class ChatConfigLoader implements Runnable {
    final MainActivity activity;
    private int chatId;

    public ChatConfigLoader(MainActivity activity, int chatId) {
        this.activity = activity;
        this.chatId = chatId;
    }

    public final void run() {
        // This stored timestamp of the last sync goes into both request forms.
        long updateTime = MainActivity.dbHelper.getChatDetailUpdateTime(this.chatId, MainActivity.userId);
        // The GET form is always built but is read only when usePostApi is false. The token comes
        // from the local user table.
        String url = "https://www.app.example/apiV2/getUserChatDetail.php?eid=" + AppConfig.eid + "&uid=" + MainActivity.userId + "&token=" + MainActivity.dbHelper.getUserValue(MainActivity.userId, "token") + "&chatid=" + this.chatId + "&update_time=" + updateTime;
        List list = null;
        // The POST form puts the same fields, plus an action code, into a JSON string inside a
        // single data form field.
        if (AppConfig.usePostApi) {
            list = new ArrayList();
            JSONObject request = new JSONObject();
            try {
                request.put("action", "7l7aL4N9Fgmne726");
                request.put("eid", String.valueOf(AppConfig.eid));
                request.put("uid", String.valueOf(MainActivity.userId));
                request.put("token", MainActivity.dbHelper.getUserValue(MainActivity.userId, "token"));
                request.put("chatid", String.valueOf(this.chatId));
                request.put("update_time", String.valueOf(updateTime));
                list.add(new BasicNameValuePair("data", request.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONArray chatUsers;
            int index;
            // Both transports give a JSONObject: the GET form uses url and the POST form uses
            // list.
            JSONObject response = AppConfig.usePostApi ? ApiPostClient.post("https://www.app.example/apiV2/api.php", list, this.activity.context) : HttpRequestUtils.getJson(this.activity.context, url);
            if (response.has("state")) {
                if (response.getBoolean("state")) {
                    // This time is saved before any member is processed. If a later member fails
                    // to parse, the newer time is already stored but only the earlier members were
                    // applied.
                    long serverTime = response.getLong("update_time");
                    MainActivity.dbHelper.setChatDetailUpdateTime(this.chatId, MainActivity.userId, serverTime);
                    // chatType stays 0 when the reply has no chat object, and that turns off the
                    // chat rename below.
                    int chatType = 0;
                    if (response.has("chat")) {
                        chatType = response.getJSONObject("chat").getInt("type");
                    }
                    if (response.has("chatuser")) {
                        chatUsers = response.getJSONArray("chatuser");
                        index = 0;
                    } else {
                        // Without chatuser the method returns quietly: the update time is saved,
                        // but no message 24 is sent.
                        return;
                    }
                    while (index < chatUsers.length()) {
                        JSONObject chatUser = chatUsers.getJSONObject(index);
                        int memberId = chatUser.getInt("uid");
                        // Only quit equal to 1 removes the member; any other value, or no quit
                        // key, keeps them.
                        if (chatUser.has("quit") && chatUser.getInt("quit") == 1) {
                            MainActivity.dbHelper.deleteChatUser(MainActivity.userId, this.chatId, memberId);
                        } else {
                            String avatar = chatUser.getString("avatar");
                            String name = chatUser.getString("name");
                            // This equals memberId != userId && chatType == 1. For example, when
                            // user 5 is in a type-1 chat with member 9, the chat's chatname and
                            // chat_avatar become member 9's name and avatar.
                            if (!(memberId == MainActivity.userId || chatType != 1)) {
                                ContentValues chatValues = new ContentValues();
                                chatValues.put("update_time", Long.valueOf(serverTime));
                                chatValues.put("chat_avatar", avatar);
                                chatValues.put("chatname", name);
                                MainActivity.dbHelper.updateChat(MainActivity.userId, this.chatId, chatValues);
                            }
                            ContentValues userValues = new ContentValues();
                            userValues.put("name", name);
                            userValues.put("avatar", avatar);
                            userValues.put("update_time", Long.valueOf(serverTime));
                            MainActivity.dbHelper.updateChatUser(MainActivity.userId, this.chatId, memberId, userValues);
                        }
                        index++;
                    }
                    // Message 24 is sent once, after every member has been handled.
                    this.activity.handler.sendEmptyMessage(24);
                    return;
                }
                // State false and a missing state key send different texts under the same what
                // value, 77.
                Message message = new Message();
                message.obj = "获取新会话信息失败";
                message.what = 77;
                this.activity.messageHandler.sendMessage(message);
                return;
            }
            Message message = new Message();
            message.obj = "服务器返回结果错误";
            message.what = 77;
            this.activity.messageHandler.sendMessage(message);
        } catch (IOException e) {
            Message message = new Message();
            message.obj = "网络异常";
            message.what = 77;
            this.activity.messageHandler.sendMessage(message);
            e.printStackTrace();
        } catch (JSONException e) {
            Message message = new Message();
            message.obj = "解析错误";
            message.what = 77;
            this.activity.messageHandler.sendMessage(message);
            e.printStackTrace();
        }
    }
}
