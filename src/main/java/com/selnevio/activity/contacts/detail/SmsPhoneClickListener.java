/*
 * Works like SmsDefaultClickListener but puts the picked number, activity.phoneValues[which],
 * after the name in the body of a recipient-less SMS composer. No result is awaited and nothing is
 * stored.
 */
package com.selnevio.activity.contacts.detail;

import android.content.DialogInterface;
import android.net.Uri;

import com.selnevio.common.AppState;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class SmsPhoneClickListener implements
        DialogInterface.OnClickListener {
	DetailActivity activity;
	SmsPhoneClickListener(DetailActivity detailActivity){
		activity = detailActivity;
	}
    public final void onClick(DialogInterface dialog, int which) {
        activity.startActivity(ActivityUtils.createSmsIntent(Uri
                .parse("smsto:"),AppState.currentContact.name+"： "+activity.phoneValues[which]));
    }
}
