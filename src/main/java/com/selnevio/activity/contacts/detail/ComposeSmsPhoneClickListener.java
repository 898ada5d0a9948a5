package com.selnevio.activity.contacts.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selnevio.common.AppState;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class ComposeSmsPhoneClickListener implements
        DialogInterface.OnClickListener {
	DetailActivity activity;
	ComposeSmsPhoneClickListener(DetailActivity indicatoractivity){
		activity = indicatoractivity;
	}
    public final void onClick(DialogInterface dialog, int i) {
        Intent intent = ActivityUtils.createSmsIntent(Uri
                .parse("smsto:" + activity.phoneValues[i]),"");
        AppState.selectedPhone = activity.phoneValues[i].toString();
        activity.dbHelper.putSetting("selected_phone", AppState.selectedPhone);
        activity.startActivityForResult(intent,2);
    }
}
