/*
 * Applies the result of a comment post on the main thread. For what 1 it builds a MsgComment from
 * the server's JSON, appends it to the shown list, clears the reply target and the input, and
 * hides the keyboard. Any other what shows a toast that includes obj.
 */
package com.selnevio.activity.msg;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnevio.lib.model.MsgComment;

import org.json.JSONObject;

/**
 * 评论发送结果：1 成功（obj 为服务器返回的评论），2 失败（obj 为原因）
 */
final class DiscussHandler extends Handler {
	final ActivityMsgDiscuss activity;

	DiscussHandler(ActivityMsgDiscuss activityMsgDiscuss) {
		activity = activityMsgDiscuss;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 1) {
			JSONObject json = (JSONObject) message.obj;
			MsgComment comment = new MsgComment();
			// optInt and optString give 0 or an empty string for a missing key, so a partial
			// answer still yields a comment.
			comment.setId(json.optInt("mcid"));
			comment.setFromUid(json.optString("from_uid"));
			comment.setToUid(json.optString("to_uid"));
			comment.setType(json.optString("type"));
			comment.setCreateTime(json.optString("create_time"));
			comment.setName(json.optString("name"));
			comment.setToName(json.optString("to_name"));
			comment.setComment(json.optString("comment"));
			activity.comments.add(comment);
			activity.commentAdapter.notifyDataSetChanged();
			activity.commentItem = null;
			activity.commentEdit.setText("");
			activity.commentEdit.setHint("");
			activity.hideKeyboard();
		} else {
			Toast.makeText(activity, "评论失败：" + message.obj, Toast.LENGTH_SHORT).show();
		}
	}
}
