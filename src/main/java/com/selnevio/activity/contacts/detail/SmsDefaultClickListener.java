package com.selnevio.activity.contacts.detail;

import android.content.DialogInterface;
import android.net.Uri;

import com.selnevio.common.AppData;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class SmsDefaultClickListener implements
        DialogInterface.OnClickListener {
	DetailActivity activity;
	SmsDefaultClickListener(DetailActivity indicatoractivity){
		activity = indicatoractivity;
	}
    public final void onClick(DialogInterface dialog, int i) {
        activity.startActivity(ActivityUtils.smsIntent(Uri
                .parse("smsto:"),com.selnevio.lib.config.AppConfig.contact.name+"： "+AppData.contact.getPhone()));
    }
}
