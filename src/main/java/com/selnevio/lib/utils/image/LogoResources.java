package com.selnevio.lib.utils.image;

import com.selnevio.activity.R;

/** The default logo of an organisation, shown until (or instead of) its own logo. */
public final class LogoResources {
	public static int getLogoResId(int gid) {
		return R.drawable.icon_group_logo;
	}
}
