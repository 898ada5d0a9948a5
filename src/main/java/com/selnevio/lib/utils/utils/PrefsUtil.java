package com.selnevio.lib.utils.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** A string set kept as one comma-joined string, for systems whose preferences have no string sets (before API 11). */
public final class PrefsUtil {
	public static Set<String> getStringSetCompat(SharedPreferences prefs, String key, Set<String> defaults) {
		String joined = prefs.getString(key, null);
		return joined == null ? defaults : new HashSet<String>(Arrays.asList(joined.split(",")));
	}

	public static void putStringSetCompat(SharedPreferences.Editor editor, String key, Set<String> values) {
		editor.putString(key, TextUtils.join(",", values));
	}
}
