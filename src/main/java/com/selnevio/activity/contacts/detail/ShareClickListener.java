/*
 * Saves the current contact as a new entry through ActivityUtils.saveContact. It passes null for
 * the existing entry, then the contact's name, company, position, email and mobile; the dialog
 * index is ignored.
 */
package com.selnevio.activity.contacts.detail;

import android.content.DialogInterface;

import com.selnevio.common.AppState;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class ShareClickListener implements
        DialogInterface.OnClickListener {
	DetailActivity activity;
	ShareClickListener(DetailActivity detailActivity){
		activity = detailActivity;
	}
    public final void onClick(DialogInterface dialog, int which) {
        ActivityUtils.saveContact(activity, null, AppState.currentContact.name, AppState.currentContact.getCompany(), AppState.currentContact.getPosition(), AppState.currentContact.email, AppState.currentContact.getMobile());
    }

}
