package com.selnevio.lib;

import com.selnevio.activity.R;

/** The layouts the lib adapters inflate. */
public final class LayoutIds {
	public static final int CHILD_ROW = R.layout.picker_child_row, CHILD_ROW_EXTRA = R.layout.picker_child_row_extra,
			GROUP_ROW = R.layout.picker_group_row, ITEM_SWITCH = R.layout.item_switch;
}
