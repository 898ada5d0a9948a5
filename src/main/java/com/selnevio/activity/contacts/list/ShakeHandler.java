package com.selnevio.activity.contacts.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selnevio.activity.R;
import com.selnevio.lib.utils.utils.ActivityUtils;

/** Result of a shake: 1 opens the result list, 0 shows the no-result face and text. */
final class ShakeHandler extends Handler {
	final FindLostPeopleActivity activity;

	ShakeHandler(FindLostPeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.hintView.setText(activity.shakeHintText);
			Bundle bundle = new Bundle();
			bundle.putInt("gid", activity.groupId);
			ActivityUtils.startActivity(activity, FindLostPeopleResultActivity.class, bundle, R.anim.pushin_fromright, R.anim.pushout_toleft);
		} else {
			activity.noResultView.setVisibility(View.VISIBLE);
			activity.hintView.setText(activity.noResultText);
		}
	}
}
