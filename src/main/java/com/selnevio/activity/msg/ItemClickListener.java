/*
 * Serves two screens, depending on which constructor built it, and only that screen's field is
 * set. On the comment screen a tap makes the comment the reply target and opens the keyboard. On
 * the news list a tap opens the news detail for that item.
 */
package com.selnevio.activity.msg;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.activity.R;
import com.selnevio.lib.model.MsgComment;
import com.selnevio.lib.model.MsgListItem;

/**
 * 新闻列表：打开新闻详情；评论列表：选中要回复的评论
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	private NewsMsgListActivity newsActivity;
	private ActivityMsgDiscuss discussActivity;

	ItemClickListener(NewsMsgListActivity activity) {
		newsActivity = activity;
	}

	ItemClickListener(ActivityMsgDiscuss activity) {
		discussActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (discussActivity != null) {
			discussActivity.commentItem = (MsgComment) discussActivity.comments.get(position);
			discussActivity.commentEdit.setHint("回复" + discussActivity.commentItem.name + "：");
			discussActivity.showKeyboard();
		} else if (position < newsActivity.newsList.size()) { // the footer is not an item
			MsgListItem item = (MsgListItem) newsActivity.newsList.get(position);
			// The detail screen takes its way back from this static, so it is set before the
			// intent starts.
			NewsMsgDetailActivity.nextActivityClass = newsActivity.getClass();
			Intent intent = new Intent(newsActivity, NewsMsgDetailActivity.class);
			intent.putExtra("aid", item.getAid());
			newsActivity.startActivity(intent);
			newsActivity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
		}
	}
}
