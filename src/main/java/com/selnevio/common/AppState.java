package com.selnevio.common;

import com.selnevio.lib.model.ContactInfo2;

/** The contact open in the detail screen and the phone number last picked there. */
public final class AppState {
	public static ContactInfo2 currentContact;
	public static String selectedPhone;
}
