package com.selnevio.activity.contacts.detail;

import android.content.DialogInterface;

import com.selnevio.common.AppData;
import com.selnevio.lib.model.ContactEntry;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class ShareChooserClickListener implements
        DialogInterface.OnClickListener {
	DetailActivity activity;
	ShareChooserClickListener(DetailActivity indicatoractivity){
		activity = indicatoractivity;
	}
    public void onClick(DialogInterface dialog, int i) {
        int offset = activity.shareApps.size();

        if (i == offset) {
            ActivityUtils.share(activity, AppData.contact.name,  AppData.contact.getMobile(), AppData.contact.getCompany(), AppData.contact.getPosition(), AppData.contact.email, com.selnevio.lib.config.AppConfig.shareUrl);

        } else if (i < offset) {

            ContactEntry e = activity.shareApps.get(i);

            String des = activity.shareApps.get(i).getName();
            ActivityUtils.shareTo(activity, des, e,  AppData.contact.getMobile(), AppData.contact.getCompany(), AppData.contact.getPosition(), AppData.contact.email, com.selnevio.lib.config.AppConfig.shareUrl);
        }

    }
}
