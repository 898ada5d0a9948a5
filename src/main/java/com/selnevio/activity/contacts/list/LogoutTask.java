/*
 * Runnable that sends one HTTP GET telling the server this account's login has ended, passing the
 * user id, its stored token and AppConfig's platform and eid; any exception is only printed.
 */
package com.selnevio.activity.contacts.list;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

/**
 * 账号管理注销后，在后台通知服务器注销（令牌作废）
 */
final class LogoutTask implements Runnable {
	final AcountAdminActivity activity;

	LogoutTask(AcountAdminActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			HttpRequestUtils.getJson(activity, "https://www.contacts.example/apiV2/onUserLogout.php?uid=" + activity.loginState
					+ "&token=" + activity.settings.getUserValue(activity.loginState, "token")
					+ "&platform=" + AppConfig.platform + "&eid=" + AppConfig.eid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
