package com.selnevio.phone.customview;

import android.content.Context;
import android.widget.TextView;

/** The text of the incoming-call popup: the caller's organisation and name. */
public class CallPopupView extends TextView {
	public CallPopupView(Context context) {
		super(context);
	}
}
