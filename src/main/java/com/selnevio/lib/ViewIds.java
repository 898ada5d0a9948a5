package com.selnevio.lib;

import com.selnevio.activity.R;

/** The views of the LayoutIds layouts; the checkable and the selectable pickers share one set of rows. */
public final class ViewIds {
	public static final int ROW = R.id.picker_row, TEXT = R.id.picker_text, CHECK = R.id.picker_check,
			EXTRA_ROW = R.id.picker_extra_row, EXTRA_TITLE = R.id.picker_extra_title, EXTRA_CHECK = R.id.picker_extra_check,
			EXTRA_SUBTITLE = R.id.picker_extra_subtitle, EXTRA_DETAIL = R.id.picker_extra_detail,
			GROUP_TITLE = R.id.picker_group_title, CHECK_GROUP_BOX = R.id.picker_group_check, GROUP_ICON = R.id.picker_group_icon,
			TITLE = R.id.switch_title, CONTAINER = R.id.switch_container, TOGGLE = R.id.switch_toggle;
}
