package com.selnevio.lib.utils.utils;

import android.app.ProgressDialog;
import android.content.Context;

public final class DialogUtils {
	/** A wait dialog with the message, not yet shown. */
	public static ProgressDialog createLoadingDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		return dialog;
	}
}
