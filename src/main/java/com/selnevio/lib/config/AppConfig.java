package com.selnevio.lib.config;

import android.os.Environment;

/** App-wide settings. */
public final class AppConfig {
	/** Root URL of the server (scheme and host) that every request goes to; null = the URLs as written. */
	public static String serverUrl;
	/** Requests go out as POST {"action":…} to apiV2/api.php rather than as GET to the named php. */
	public static boolean usePostApi = true;
	public static int eid = 1;
	public static String platform = "android", appName = "查好友", logTag = "chahaoyou", apiPath = "/apiV2/api.php",
			appPhoneNumber = "4005550100", cidKey = "cid", updateFlagKey = "update_flag", KEY_NEED_REFRESH = "need_refresh",
			photoDir = Environment.getExternalStorageDirectory() + "/chahaoyou_photo/",
			imageDir = Environment.getExternalStorageDirectory() + "/chahaoyou_image/";
	/** Type of the sample activity notice. */
	public static int NOTICE_TYPE = -1;
	/** Account types of registration. */
	public static int TYPE_PHONE = 1, TYPE_EMAIL = 2;
	/** Types of the queued requests in the log table. */
	public static int applyJoinLogType = 2, applyStatusLogType = 3, pendingType = 4, userFieldLogType = 5;
	/** supplyMode: sign and remark show as demand and supply; customGroupBy: an organisation's own group-by is the default. */
	public static boolean supplyMode = true, userUpdateEnabled = true, customGroupBy = true, showSupplyTitle, hideProgress;
	public static boolean loggedIn, groupListLoaded, pgFieldNeedLoad = true;
}
