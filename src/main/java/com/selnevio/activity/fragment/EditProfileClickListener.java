/*
 * Opens PersonalEditActivity with a slide-from-right transition when the profile area is tapped.
 * It passes on the organisation id that the host activity was started with.
 */
package com.selnevio.activity.fragment;

import android.os.Bundle;
import android.view.View;

import com.selnevio.activity.R;
import com.selnevio.activity.personal.edit.PersonalEditActivity;
import com.selnevio.lib.utils.utils.ActivityUtils;

/** The name area of the personal tab: edit one's own record in the selected organisation. */
final class EditProfileClickListener implements View.OnClickListener {
	final SettingsFragment fragment;

	EditProfileClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		Bundle bundle = new Bundle();
		// The value is read under the key "selectedGID" and stored under "selectedGid". A missing
		// extra gives 0.
		bundle.putInt("selectedGid", fragment.getActivity().getIntent().getIntExtra("selectedGID", 0));
		ActivityUtils.startActivity(fragment.getActivity(), PersonalEditActivity.class, bundle, R.anim.pushin_fromright, R.anim.pushout_toleft);
	}
}
