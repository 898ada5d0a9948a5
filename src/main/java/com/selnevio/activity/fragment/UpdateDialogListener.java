/*
 * Handles the update dialog's buttons after closing both dialogs. Declining keeps the update flag
 * at "1". Accepting starts UpdateService with MainActivity's class as the fromcls extra.
 */
package com.selnevio.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.UpdateService;

final class UpdateDialogListener implements DialogInterface.OnClickListener {
	final SettingsFragment fragment;
	
	UpdateDialogListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
    	if (this.fragment.progressDialog != null) {
    		this.fragment.progressDialog.dismiss();
    	}
    	if (this.fragment.updateDialog != null) {
    		this.fragment.updateDialog.dismiss();
    	}
    	// Any other button code only closes the dialogs.
    	switch (which) {
    	case DialogInterface.BUTTON_NEGATIVE:
    		this.fragment.db.putSetting(AppConfig.updateFlagKey, "1");
    		break;
    	case DialogInterface.BUTTON_POSITIVE:
    		Intent intent = new Intent(this.fragment.getActivity(), UpdateService.class);
    		intent.putExtra("fromcls", MainActivity.class);
    		this.fragment.getActivity().startService(intent);
    		break;
    	default:
    		break;
    	}
	}
}
