package com.selnevio.activity.fragment;

import android.view.View;

import com.selnevio.activity.contacts.list.MyDialogActivity;
import com.selnevio.lib.utils.utils.ActivityUtils;

/** The avatar of the personal tab: choose a new picture. */
final class AvatarClickListener implements View.OnClickListener {
	final SettingsFragment fragment;

	AvatarClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		ActivityUtils.startActivity(fragment.getActivity(), MyDialogActivity.class, null, -1, -1);
	}
}
