package com.selnevio.popup;

import android.content.Context;
import android.view.WindowManager;

import com.selnevio.phone.customview.CallPopupView;

/** The incoming-call popup: its one view (instance once made), its window parameters and the number ringing. */
public final class PopupHelper {
	public static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	public static CallPopupView popupView;
	public static Object instance;
	public static String incomingNumber;

	public static WindowManager getWindowManager(Context context) {
		return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}

	public static CallPopupView getPopupView(Context context) {
		if (popupView == null) {
			instance = popupView = new CallPopupView(context.getApplicationContext());
		}
		return popupView;
	}
}
