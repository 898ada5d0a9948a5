/*
 * Opens the comment screen for the activity shown in ActivityMsgDetailActivity. It passes that
 * activity's message id and group id and uses a slide-from-left transition.
 */
package com.selnevio.activity.msg;

import android.content.Intent;
import android.view.View;

import com.selnevio.activity.R;

final class ActivityDiscussClickListener implements View.OnClickListener{
	final ActivityMsgDetailActivity activity;
	
	/**
	 * 构造器
	 */
	ActivityDiscussClickListener(ActivityMsgDetailActivity detailActivity){
		this.activity = detailActivity;
	}
	public void onClick(View v) {
	
		Intent localIntent = new Intent(this.activity,
				ActivityMsgDiscuss.class);
		// activityInfo is read at click time, so it must already be loaded when the button is
		// tapped.
		localIntent.putExtra("mid", this.activity.activityInfo.getMid());
		localIntent.putExtra("gid", this.activity.activityInfo.getGid());
		this.activity.startActivity(localIntent);
		this.activity.overridePendingTransition(R.anim.pushin_fromleft,
				R.anim.pushout_toright);

	}
}
