/*
 * Starts a call to the current contact's main phone; it handles the dialog's default choice. It
 * records an analytics event, stores the number in AppState.selectedPhone and the selected_phone
 * setting, then launches the call intent with request code 1, a code the SMS listeners do not use.
 */
package com.selnevio.activity.contacts.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selnevio.common.AppState;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class DialDefaultClickListener implements
        DialogInterface.OnClickListener {
	DetailActivity activity;
	DialDefaultClickListener(DetailActivity detailActivity){
		activity = detailActivity;
	}
    public final void onClick(DialogInterface dialog, int which) {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "event_phone");
        Intent intent = ActivityUtils.createCallIntent(Uri.parse("tel:"
                + AppState.currentContact.getPhone()));
        AppState.selectedPhone = AppState.currentContact.getPhone();
        activity.dbHelper.putSetting("selected_phone", AppState.selectedPhone);
        activity.startActivityForResult(intent,1);
    }
}
