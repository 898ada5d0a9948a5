/*
 * Refreshes the shown message from the server in the background and applies the reply. It reads
 * the local comment time and praise count, then sends either a POST or a GET depending on
 * AppConfig.usePostApi. It stores updates, the recent signup name, the new comment time and
 * comments through dataManager. UI changes go out as handler codes 13, 4 and 12 rather than being
 * made here, and changes to the message itself are dropped when NewsMsgDetailActivity.loadCount
 * moved while the request ran.
 */
package com.selnevio.activity.msg;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.MessageInfo;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class MsgDetailUpdateRunnable implements Runnable {
    final NewsMsgDetailActivity activity;

    MsgDetailUpdateRunnable(NewsMsgDetailActivity newsMsgDetailActivity) {
        this.activity = newsMsgDetailActivity;
    }

    @Override
    public final void run() {
        try {
            this.activity.commentTime = this.activity.dataManager.getCommentTime(this.activity.userId, this.activity.activityMsg.getMid());
            // Snapshot to detect whether the activity was reloaded while this request ran
            int version = NewsMsgDetailActivity.loadCount;
            // mid and gid are copied onto the activity because this request, the comment storage,
            // FeedbackTask and DiscussClickListener read them from there.
            this.activity.mid = this.activity.activityMsg.getMid();
            this.activity.gid = this.activity.activityMsg.getGid();
            this.activity.praiseCount = this.activity.dataManager.getPraiseCount(this.activity.userId, this.activity.mid);
            String baseUrl = "https://www.contacts-app.example/apiV2/getUserMessageDetail.php?uid=" + this.activity.userId + "&token=" + this.activity.dataManager.getUserValue(this.activity.userId, "token") + "&mid=" + this.activity.mid + "&gid=" + this.activity.gid + "&update_time=" + this.activity.activityMsg.getUpdateTime() + "&eid=" + AppConfig.eid;
            // The GET form carries the same fields as the POST payload below, with comment_flag
            // fixed to 1, so either path asks for the same data.
            String url = baseUrl + "&comment_flag=1&comment_time=" + this.activity.commentTime;
            JSONObject result;
            if (AppConfig.usePostApi) {
                List params = new ArrayList();
                JSONObject json = new JSONObject();
                try {
                    json.put("action", "aAvzFY1AFoZkeflr");
                    json.put("eid", String.valueOf(AppConfig.eid));
                    json.put("uid", String.valueOf(this.activity.userId));
                    json.put("token", this.activity.dataManager.getUserValue(this.activity.userId, "token"));
                    json.put("mid", String.valueOf(this.activity.mid));
                    json.put("gid", String.valueOf(this.activity.gid));
                    json.put("update_time", String.valueOf(this.activity.activityMsg.getUpdateTime()));
                    json.put("comment_flag", "1");
                    json.put("comment_time", String.valueOf(this.activity.commentTime));
                    params.add(new BasicNameValuePair("data", json.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result = ApiPostClient.post("https://www.contacts-app.example/apiV2/api.php", params, this.activity);
            } else {
                result = HttpRequestUtils.getJson(this.activity, url);
            }
            // A null reply or a false state ends the run without any handler message, leaving the
            // screen as loaded.
            if (result != null && result.getBoolean("state")) {
                // A delete_flag of exactly 1 skips all storage and sends code 12, which shows the
                // deleted dialog; a missing flag or any other value is treated as a live message.
                if (!result.has("delete_flag") || result.getInt("delete_flag") != 1) {
                    boolean changed;
                    if (result.has("update") && version == NewsMsgDetailActivity.loadCount) {
                        this.activity.dataManager.updateMessage(this.activity.userId, result.getJSONObject("update"));
                        // The message is rebuilt from the database after the update, so the
                        // activity sees the stored values rather than the raw reply.
                        this.activity.activityMsg = new MessageInfo(this.activity.activityMsg.getAid(), this.activity.dataManager);
                        this.activity.handler.sendEmptyMessage(13);
                        changed = true;
                    } else {
                        changed = false;
                    }
                    if (result.has("name") && version == NewsMsgDetailActivity.loadCount) {
                        this.activity.dataManager.updateMessageField(this.activity.activityMsg.getAid(), "recent_signup", result.getString("name"));
                        this.activity.activityMsg.setRecentSignup(result.getString("name"));
                        changed = true;
                    }
                    // Code 4 is sent once even when both the update and the name arrived, so the
                    // screen reloads a single time.
                    if (changed && version == NewsMsgDetailActivity.loadCount) {
                        this.activity.handler.sendEmptyMessage(4);
                    }
                    // Comment time and comments are saved without the loadCount check; they are
                    // keyed by user and mid, not by the shown message object.
                    if (result.has("comment_time")) {
                        this.activity.dataManager.setCommentTime(this.activity.userId, this.activity.mid, result.getInt("comment_time"));
                    }
                    if (result.has("messagecomment")) {
                        this.activity.dataManager.saveComments(this.activity.userId, result.getJSONArray("messagecomment"), this.activity.mid, this.activity.gid);
                        return;
                    }
                    return;
                }
                this.activity.handler.sendEmptyMessage(12);
            }
        } catch (Exception e) {
            // Any JSON or storage error is printed and the run ends; no handler code reports it.
            e.printStackTrace();
        }
    }
}
