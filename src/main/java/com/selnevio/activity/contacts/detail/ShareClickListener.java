package com.selnevio.activity.contacts.detail;

import android.content.DialogInterface;

import com.selnevio.common.AppData;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class ShareClickListener implements
        DialogInterface.OnClickListener {
	DetailActivity activity;
	ShareClickListener(DetailActivity indicatoractivity){
		activity = indicatoractivity;
	}
    public final void onClick(DialogInterface dialog, int which) {
        ActivityUtils.share(activity, AppData.contact.name,  AppData.contact.getMobile(), AppData.contact.getCompany(), AppData.contact.getPosition(), AppData.contact.email, com.selnevio.lib.config.AppConfig.shareUrl);
    }

}
