/*
 * Opens ActivityMsgIntroActivity for the current activity's aid with type -1 and from 1, then
 * plays the slide-in-from-right transition; ShareIntroClickListener opens the same screen with
 * full details and from 2.
 */
package com.selnevio.activity.msg;

import android.content.Intent;
import android.view.View;

import com.selnevio.activity.R;

final class IntroClickListener implements View.OnClickListener{
	final ActivityMsgDetailActivity activity;
	
	/**
	 * 构造器
	 */
	IntroClickListener(ActivityMsgDetailActivity detailActivity){
		this.activity=detailActivity;
	}
	@Override
	public void onClick(View v) {
		Intent localIntent = new Intent(this.activity,
				ActivityMsgIntroActivity.class);
		localIntent.putExtra("aid", this.activity.activityInfo.getAid());
		localIntent.putExtra("type", -1);
		localIntent.putExtra("from", 1);
		this.activity.startActivity(localIntent);
		this.activity.overridePendingTransition(R.anim.pushin_fromright,
				R.anim.pushout_toleft);
	}
}
