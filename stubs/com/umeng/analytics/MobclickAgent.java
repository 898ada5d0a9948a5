/* Stands in for the Umeng analytics SDK (usage statistics sent to Umeng's servers), which is not
 * available here. Nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
