/*
 * Opens ActivityMsgIntroActivity with the aid, title and type, the content read from the account
 * database and a from value of 2, then slides it in from the right. IntroClickListener opens the
 * same screen with type -1 and from 1.
 */
package com.selnevio.activity.msg;

import android.content.Intent;
import android.view.View;

import com.selnevio.activity.R;

final class ShareIntroClickListener implements View.OnClickListener{
	final ActivityMsgDetailActivity activity;
	
	/**
	 * 构造器
	 */
	ShareIntroClickListener(ActivityMsgDetailActivity detailActivity){
		this.activity = detailActivity;
	}
	@Override
	public void onClick(View v) {Intent localIntent = new Intent(this.activity,
			ActivityMsgIntroActivity.class);
	localIntent.putExtra("aid", this.activity.activityInfo.getAid());
	localIntent.putExtra("title", this.activity.activityInfo.getTitle());
	// The content comes from the database, keyed by account id and aid, not from activityInfo.
	localIntent.putExtra("content", this.activity.accountDb.getActivityContent(
			this.activity.accountId, this.activity.activityInfo.getAid()));
	localIntent.putExtra("type", this.activity.activityInfo.getType());
	localIntent.putExtra("from", 2);
	this.activity.startActivity(localIntent);
	this.activity.overridePendingTransition(
			R.anim.pushin_fromright,
			R.anim.pushout_toleft);

}
}
