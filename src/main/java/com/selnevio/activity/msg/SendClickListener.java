/*
 * Checks that the typed comment is not blank, then posts it on a new thread through
 * PraiseRunnable.postComment with type 2. When a comment is selected, it replies to that comment's
 * author. On success it saves the returned comment and hands it to the handler as message 1. A
 * refusal or any exception becomes message 2 with a reason.
 */
package com.selnevio.activity.msg;

import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 发送评论（或回复选中的评论）
 */
final class SendClickListener implements View.OnClickListener {
	final ActivityMsgDiscuss activity;

	SendClickListener(ActivityMsgDiscuss activityMsgDiscuss) {
		activity = activityMsgDiscuss;
	}

	@Override
	public void onClick(View view) {
		final String text = activity.commentEdit.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(activity, "请输入评论内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// With no reply target toUid is 0; otherwise the author's uid string is parsed, so "42"
		// gives 42.
		final int toUid = activity.commentItem == null ? 0 : Integer.parseInt(activity.commentItem.fromUid);
		new Thread() {
			public void run() {
				try {
					JSONObject result = PraiseRunnable.postComment(activity, activity.db, activity.accountId, activity.msgId,
							activity.groupId, 2, text, toUid);
					if (result.getBoolean("state")) {
						JSONObject comment = result.getJSONObject("messagecomment");
						activity.db.saveComment(activity.accountId, comment, activity.msgId, activity.groupId);
						activity.handler.obtainMessage(1, comment).sendToTarget();
					} else {
						activity.handler.obtainMessage(2, result.opt("error")).sendToTarget();
					}
				} catch (Exception e) {
					activity.handler.obtainMessage(2, "网络不给力，请检查").sendToTarget();
				}
			}
		}.start();
	}
}
