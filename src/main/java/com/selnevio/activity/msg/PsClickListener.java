/*
 * Opens ActivityMsgPsActivity for the current activity's aid with the right-to-left slide; the
 * transition call follows startActivity so it applies to that launch.
 */
package com.selnevio.activity.msg;

import android.content.Intent;
import android.view.View;

import com.selnevio.activity.R;

final class PsClickListener implements View.OnClickListener{
	final ActivityMsgDetailActivity activity;
	
	PsClickListener(ActivityMsgDetailActivity msgDetailActivity){
		this.activity =msgDetailActivity;
	}
	public void onClick(View v) {
		Intent psIntent = new Intent(this.activity,
				ActivityMsgPsActivity.class);
		psIntent.putExtra("aid", this.activity.activityInfo.getAid());
		this.activity.startActivity(psIntent);
		this.activity.overridePendingTransition(R.anim.pushin_fromright,
				R.anim.pushout_toleft);

	}
	
	
}
