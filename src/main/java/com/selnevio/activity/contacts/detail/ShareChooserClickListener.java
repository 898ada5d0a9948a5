/*
 * Saves the current contact's company, position, email and mobile into the device's contacts,
 * either as a new entry or merged into one of activity.localContacts.
 */
package com.selnevio.activity.contacts.detail;

import android.content.DialogInterface;

import com.selnevio.common.AppState;
import com.selnevio.lib.model.ContactEntry;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class ShareChooserClickListener implements
        DialogInterface.OnClickListener {
	DetailActivity activity;
	ShareChooserClickListener(DetailActivity detailActivity){
		activity = detailActivity;
	}
    public void onClick(DialogInterface dialog, int which) {
        int offset = activity.localContacts.size();

        // A which equal to the list size saves a new contact under the current name; a smaller one
        // updates that local entry and keeps its own name. For example, with two local contacts, 2
        // saves new and 0 or 1 updates; larger values do nothing.
        if (which == offset) {
            ActivityUtils.saveContact(activity, null, AppState.currentContact.name, AppState.currentContact.getCompany(), AppState.currentContact.getPosition(), AppState.currentContact.email, AppState.currentContact.getMobile());

        } else if (which < offset) {

            ContactEntry entry = activity.localContacts.get(which);

            String name = activity.localContacts.get(which).getName();
            ActivityUtils.saveContact(activity, entry, name, AppState.currentContact.getCompany(), AppState.currentContact.getPosition(), AppState.currentContact.email, AppState.currentContact.getMobile());
        }

    }
}
