/*
 * Opens an SMS composer with an empty body, addressed to the current contact's main phone; it
 * handles the dialog's default choice. Before launch, the number is stored in
 * AppState.selectedPhone and saved as the selected_phone setting, and the composer starts with
 * request code 2.
 */
package com.selnevio.activity.contacts.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selnevio.common.AppState;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class ComposeSmsDefaultClickListener implements
        DialogInterface.OnClickListener {
	DetailActivity activity;
	ComposeSmsDefaultClickListener(DetailActivity detailActivity){
		activity = detailActivity;
	}
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = ActivityUtils.createSmsIntent(Uri
                .parse("smsto:" + AppState.currentContact.getPhone()),"");
        AppState.selectedPhone = AppState.currentContact.getPhone();
        activity.dbHelper.putSetting("selected_phone", AppState.selectedPhone);
        activity.startActivityForResult(intent,2);
    }
}
