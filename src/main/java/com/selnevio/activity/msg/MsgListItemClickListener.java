/*
 * Opens the detail screen for a tapped message. It records the position, marks the row read in the
 * adapter when one exists, and starts ActivityMsgDetailActivity with the row's aid and an entry
 * code of 2, sliding in from the right.
 */
package com.selnevio.activity.msg;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.activity.R;
import com.selnevio.lib.model.MsgListItem;

final class MsgListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final ActivityMsgListActivity listActivity;


	MsgListItemClickListener(ActivityMsgListActivity activityMsgListActivity) {
		listActivity = activityMsgListActivity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		listActivity.clickedPosition = position;
		// The position indexes msgList directly, so msgList and the adapter rows must stay in the
		// same order.
		MsgListItem msgListItem = (MsgListItem)listActivity.msgList.get(position);
		if (listActivity.adapter != null) {
			listActivity.adapter.markRead(position);
		}
		Intent intent = new Intent(listActivity, ActivityMsgDetailActivity.class);
		intent.putExtra("entry", 2);
		intent.putExtra("aid", msgListItem.getAid());
		listActivity.startActivity(intent);
		listActivity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
	}
}
