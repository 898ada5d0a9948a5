/*
 * Handles the email options dialog for the current contact: item 0 copies the email address to the
 * clipboard, item 1 passes it to ActivityUtils.sendEmail, and other items do nothing.
 */
package com.selnevio.activity.contacts.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.selnevio.common.AppState;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class ClipboardClickListener implements
        DialogInterface.OnClickListener {
	DetailActivity activity;
	ClipboardClickListener(DetailActivity detailActivity){
		activity = detailActivity;
	}
    public final void onClick(DialogInterface dialog, int which) {

        switch (which) {

            case 0:
                // This is the android.text ClipboardManager, whose setText takes plain text.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(AppState.currentContact.email);
                break;
            case 1:
                ActivityUtils.sendEmail(activity, AppState.currentContact.email);
            default:
                break;
        }
    }
}
