/*
 * Opens the large avatar of a contact that has one; otherwise it shows a toast saying none was
 * uploaded.
 */
package com.selnevio.activity.contacts.detail;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.selnevio.activity.contacts.list.BigAvatarActivity;

final class DetailAvatarClickListener implements View.OnClickListener {
	final DetailActivity activity;

	DetailAvatarClickListener(DetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		if (!activity.hasAvatarUrl) {
			Toast.makeText(activity, "该用户还未上传头像", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = new Intent(activity,
					BigAvatarActivity.class);
			// The large image URL inserts "_large" before the last dot, so "avatar.jpg" becomes
			// "avatar_large.jpg"; this relies on avatarUrl containing a dot.
			intent.putExtra(
					"Uri",
					activity.avatarUrl.substring(0,
							activity.avatarUrl.lastIndexOf("."))
							+ "_large"
							+ activity.avatarUrl.substring(activity.avatarUrl
									.lastIndexOf(".")));
			activity.startActivity(intent);
		}
	}
}
