package com.selnevio.lib.data;

/** Hook run when a screen is opened from a menu or a message row; nothing is recorded. */
public final class ActivityTracker {
	public static void record() {
	}
}
