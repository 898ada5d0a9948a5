/*
 * Maps a tap on the settings grid to an action by position. Most positions start the activity
 * listed in screens. Position 4 runs the fragment's updateChecker on a new thread behind a
 * progress dialog, and position 6 sends an invitation SMS through the fragment.
 */
package com.selnevio.activity.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.activity.R;
import com.selnevio.activity.contacts.list.AcountAdminActivity;
import com.selnevio.activity.setting.AboutActivity;
import com.selnevio.activity.setting.CreateGroupActivity;
import com.selnevio.activity.setting.MsgSettingActivity;
import com.selnevio.activity.setting.NewFeedbackActivity;
import com.selnevio.activity.setting.ReadmeActivity;
import com.selnevio.lib.utils.utils.ActivityUtils;

/** The grid of the personal tab: each item opens its screen, 版本更新 checks for a new version. */
final class SettingsItemClickListener implements AdapterView.OnItemClickListener {
	final SettingsFragment fragment;

	SettingsItemClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Indexed by grid position, so a position must lie in 0 to 7. The null slots at 4 and 6
		// are never reached, because those positions return before the lookup.
		Class<?>[] screens = { MsgSettingActivity.class, CreateGroupActivity.class, NewFeedbackActivity.class,
				AcountAdminActivity.class, null, ReadmeActivity.class, null, AboutActivity.class };
		Bundle bundle = null;
		if (position == 4) {
			// The dialog is stored on the fragment, not in a local variable, so it stays reachable
			// after this method returns.
			fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), "请稍候", "正在检查新版本...");
			new Thread(fragment.updateChecker).start();
			return;
		} else if (position == 5) {
			// Only position 5 gets a bundle: the from value 102 and a local asset page. Every
			// other screen is started with a null bundle.
			bundle = new Bundle();
			bundle.putInt("from", 102);
			bundle.putString("website", "file:///android_asset/faq.html");
		} else if (position == 6) {
			SettingsFragment.sendInviteSms(fragment);
			return;
		}
		ActivityUtils.startActivity(fragment.getActivity(), screens[position], bundle, R.anim.pushin_fromright, R.anim.pushout_toleft);
	}
}
