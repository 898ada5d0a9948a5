package com.selnevio.lib;

import com.selnevio.activity.R;

/** The views of the LayoutIds layouts; the checkable and the selectable pickers share one set of rows. */
public final class ViewIds {
	public static final int CHECK_ROW = R.id.picker_row, ROW = R.id.picker_row, CHECK_TEXT = R.id.picker_text,
			TEXT = R.id.picker_text, CHECK_BOX = R.id.picker_check, CHECK = R.id.picker_check,
			EXTRA_CHECK_ROW = R.id.picker_extra_row, EXTRA_ROW = R.id.picker_extra_row,
			EXTRA_CHECK_TITLE = R.id.picker_extra_title, EXTRA_TITLE = R.id.picker_extra_title,
			EXTRA_CHECK_BOX = R.id.picker_extra_check, EXTRA_CHECK = R.id.picker_extra_check,
			EXTRA_CHECK_SUBTITLE = R.id.picker_extra_subtitle, EXTRA_SUBTITLE = R.id.picker_extra_subtitle,
			EXTRA_CHECK_DETAIL = R.id.picker_extra_detail, EXTRA_DETAIL = R.id.picker_extra_detail,
			CHECK_GROUP_TITLE = R.id.picker_group_title, GROUP_TITLE = R.id.picker_group_title,
			CHECK_GROUP_BOX = R.id.picker_group_check, CHECK_GROUP_ICON = R.id.picker_group_icon,
			GROUP_ICON = R.id.picker_group_icon, TITLE = R.id.switch_title, CONTAINER = R.id.switch_container,
			TOGGLE = R.id.switch_toggle;
}
