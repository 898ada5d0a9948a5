package com.selnevio.activity.contacts.detail;

import android.content.DialogInterface;

import com.selnevio.common.AppState;
import com.selnevio.lib.model.ContactEntry;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class ShareChooserClickListener implements
        DialogInterface.OnClickListener {
	DetailActivity activity;
	ShareChooserClickListener(DetailActivity indicatoractivity){
		activity = indicatoractivity;
	}
    public void onClick(DialogInterface dialog, int i) {
        int offset = activity.localContacts.size();

        if (i == offset) {
            ActivityUtils.saveContact(activity, null, AppState.currentContact.name, AppState.currentContact.getCompany(), AppState.currentContact.getPosition(), AppState.currentContact.email, AppState.currentContact.getMobile());

        } else if (i < offset) {

            ContactEntry e = activity.localContacts.get(i);

            String des = activity.localContacts.get(i).getName();
            ActivityUtils.saveContact(activity, e, des, AppState.currentContact.getCompany(), AppState.currentContact.getPosition(), AppState.currentContact.email, AppState.currentContact.getMobile());
        }

    }
}
