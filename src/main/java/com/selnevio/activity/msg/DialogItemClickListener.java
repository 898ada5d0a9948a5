/*
 * Dialog handler that saves the viewed contact's name, company, position, email and mobile through
 * ActivityUtils.saveContact, either into one of the activity's local contacts or as a new contact.
 */
package com.selnevio.activity.msg;

import android.content.DialogInterface;

import com.selnevio.lib.model.ContactEntry;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class DialogItemClickListener implements DialogInterface.OnClickListener {
	final UserUpdateSupplyListActivity activity;

	/**
	 * 构造器
	 */
	DialogItemClickListener(UserUpdateSupplyListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		int len = this.activity.localContacts.size();
		// An index equal to the list size means the entry after all local contacts, which passes
		// null to create a new contact; larger indexes do nothing.
		if (which == len)
			ActivityUtils.saveContact(this.activity, null,
					this.activity.contact.name, this.activity.contact.getCompany(),
					this.activity.contact.getPosition(), this.activity.contact.email,
					this.activity.contact.mobile);
		else if (which < len) {
			ContactEntry localContact = (ContactEntry) this.activity.localContacts.get(which);
			ActivityUtils.saveContact(this.activity, localContact,
					this.activity.contact.name, this.activity.contact.getCompany(),
					this.activity.contact.getPosition(), this.activity.contact.email,
					this.activity.contact.mobile);
		}
	}
}
