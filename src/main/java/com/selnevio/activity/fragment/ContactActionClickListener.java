/*
 * Turns the choice made in a contact's long-press dialog into a call or SMS intent. The phone and
 * name come from fields that ContactListFragment filled before the dialog opened. Index 0 calls, 1
 * texts and 2 forwards; any other index does nothing.
 */
package com.selnevio.activity.fragment;

import android.content.DialogInterface;
import android.net.Uri;

import com.selnevio.lib.utils.utils.ActivityUtils;

/** The long-press dialog of a contact: 0 call, 1 SMS, 2 forward the contact by SMS. */
final class ContactActionClickListener implements DialogInterface.OnClickListener {
    final ContactListFragment fragment;

    ContactActionClickListener(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            fragment.startActivity(ActivityUtils.createCallIntent(Uri.parse("tel:" + fragment.selectedPhone)));
            break;
        case 1:
            fragment.startActivity(ActivityUtils.createSmsIntent(Uri.parse("smsto:" + fragment.selectedPhone), ""));
            break;
        case 2:
            // No recipient is set here. Instead, the name and number go into the message body,
            // joined by one space.
            fragment.startActivity(ActivityUtils.createSmsIntent(Uri.parse("smsto:"),
                    fragment.selectedName + " " + fragment.selectedPhone));
            break;
        }
    }
}
