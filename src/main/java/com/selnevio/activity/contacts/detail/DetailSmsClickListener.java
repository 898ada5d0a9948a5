/*
 * Opens an SMS intent, built by ActivityUtils, for the public contact's phone with an empty body;
 * phone "12345" gives the URI "smsto:12345".
 */
package com.selnevio.activity.contacts.detail;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selnevio.lib.utils.utils.ActivityUtils;

final class DetailSmsClickListener implements View.OnClickListener {
	final DetailPublicActivity activity;

	DetailSmsClickListener(DetailPublicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent smsIntent = ActivityUtils.createSmsIntent(
				Uri.parse("smsto:" + activity.contact.phone), "");
		activity.startActivity(smsIntent);
	}
}
