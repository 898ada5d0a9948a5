package com.selnevio.lib;

import com.selnevio.activity.R;

/** The expand marks of the picker group rows. */
public final class DrawableIds {
	public static final int GROUP_EXPANDED = R.drawable.icon_group_expanded, GROUP_COLLAPSED = R.drawable.icon_group_collapsed;
}
