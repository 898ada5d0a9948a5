/*
 * Calls the phone number of the contact shown in DetailPublicActivity when the bound view is
 * clicked, using startActivity so no result is awaited.
 */
package com.selnevio.activity.contacts.detail;

import android.net.Uri;
import android.view.View;

import com.selnevio.lib.utils.utils.ActivityUtils;

final class DialPublicClickListener implements
        View.OnClickListener {
	DetailPublicActivity activity;
	DialPublicClickListener(DetailPublicActivity publicActivity){
		activity = publicActivity;
	}
    public final void onClick(View v) {
        activity.startActivity(ActivityUtils.createCallIntent(Uri.parse("tel:"
                + activity.contact.phone)));
    }
}
