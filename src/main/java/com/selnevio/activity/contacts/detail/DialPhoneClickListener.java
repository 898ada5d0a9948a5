package com.selnevio.activity.contacts.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selnevio.common.AppData;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class DialPhoneClickListener implements
        DialogInterface.OnClickListener {
	DetailActivity activity;
	DialPhoneClickListener(DetailActivity indicatoractivity){
		activity = indicatoractivity;
	}
    public final void onClick(DialogInterface dialog, int i) {
        com.umeng.a.a_2.a(activity, "event_phone");
        Intent intent = ActivityUtils.callIntent(Uri.parse("tel:"
                + activity.phones[i]));
        AppData.selectedPhone = activity.phones[i].toString();
        activity.db.putValue("selected_phone", AppData.selectedPhone);
        activity.startActivityForResult(intent,1);
    }
}
