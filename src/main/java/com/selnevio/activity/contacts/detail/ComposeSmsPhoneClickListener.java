package com.selnevio.activity.contacts.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selnevio.common.AppData;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class ComposeSmsPhoneClickListener implements
        DialogInterface.OnClickListener {
	DetailActivity activity;
	ComposeSmsPhoneClickListener(DetailActivity indicatoractivity){
		activity = indicatoractivity;
	}
    public final void onClick(DialogInterface dialog, int i) {
        Intent intent = ActivityUtils.smsIntent(Uri
                .parse("smsto:" + activity.phones[i]),"");
        AppData.selectedPhone = activity.phones[i].toString();
        activity.db.putValue("selected_phone", AppData.selectedPhone);
        activity.startActivityForResult(intent,2);
    }
}
