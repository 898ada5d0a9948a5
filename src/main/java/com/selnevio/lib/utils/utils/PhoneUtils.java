package com.selnevio.lib.utils.utils;

public final class PhoneUtils {
	/** The number without spaces, dashes and the +86 prefix; null stays null. */
	public static String formatPhone(String phone) {
		if (phone == null)
			return null;
		phone = phone.replaceAll("[\\s-]", "");
		return phone.startsWith("+86") ? phone.substring(3) : phone;
	}
}
