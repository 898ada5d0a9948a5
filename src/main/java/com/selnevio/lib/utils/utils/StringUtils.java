package com.selnevio.lib.utils.utils;

import android.database.Cursor;
import android.text.Html;

public final class StringUtils {
	/** True for null and for text of blanks only. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The text with each keyword in green. */
	public static CharSequence highlight(String text, String keyword) {
		return isEmpty(keyword) ? text : Html.fromHtml(text.replace(keyword, "<font color='#63b739'>" + keyword + "</font>"));
	}

	/** The short name when there is one, else the name. */
	public static String pickName(String name, String shortName) {
		return isEmpty(shortName) ? name : shortName;
	}

	/** The numbers phone_1..phone_4 of the row, blank-separated; "" when it has none. */
	public static String joinPhones(Cursor cursor) {
		StringBuilder phones = new StringBuilder();
		for (int i = 1; i <= 4; i++) {
			String phone = PhoneUtils.formatPhone(cursor.getString(cursor.getColumnIndex("phone_" + i)));
			if (!isEmpty(phone))
				phones.append(phones.length() > 0 ? " " : "").append(phone);
		}
		return phones.toString();
	}

	/** The first number of the row; "" when it has none. */
	public static String firstPhone(Cursor cursor) {
		String phones = joinPhones(cursor);
		return phones.contains(" ") ? phones.substring(0, phones.indexOf(' ')) : phones;
	}

	/** Hides the 4th to 7th digit of each number of 7 or more digits. */
	public static String maskPhone(String phones) {
		return phones == null ? null : phones.replaceAll("(\\d{3})\\d{4}", "$1****");
	}

	/** A picker value is "key" or "key detail". */
	public static String getKey(String value) {
		return value.split(" ", 2)[0];
	}

	public static String getDetail(String value) {
		return value.contains(" ") ? value.substring(value.indexOf(' ') + 1) : "";
	}

	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static int countRegionParts(String province, String city) {
		return (isEmpty(province) ? 0 : 1) + (isEmpty(city) ? 0 : 1);
	}

	public static String formatRegion(String province, String city) {
		return (isEmpty(province) ? "" : province) + (countRegionParts(province, city) == 2 ? " " : "") + (isEmpty(city) ? "" : city);
	}
}
