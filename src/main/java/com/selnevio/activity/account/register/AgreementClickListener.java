/*
 * Opens ReadmeActivity on the bundled user agreement page. The page address and a from code go in
 * a bundle, and the screen slides in from the right.
 */
package com.selnevio.activity.account.register;

import android.os.Bundle;
import android.view.View;

import com.selnevio.activity.R;
import com.selnevio.activity.setting.ReadmeActivity;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class AgreementClickListener implements View.OnClickListener {
	final RegisterActivity activity;
	
	AgreementClickListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Bundle bundle = new Bundle();
		// 101 is passed under the key from, next to the page address under website.
		bundle.putInt("from", 101);
		bundle.putString("website", "file:///android_asset/user_agreement.html");
		ActivityUtils.startActivity(activity,
				ReadmeActivity.class,
				bundle,
				R.anim.pushin_fromright, R.anim.pushout_toleft);
	}
}
