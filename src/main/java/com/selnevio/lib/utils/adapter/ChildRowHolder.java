package com.selnevio.lib.utils.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holder for a selectable child row with a title, subtitle and detail.
 *
 */
final class ChildRowHolder {
	/**
	 * These fields are filled once on inflate and reused through the view's tag.
	 */
	RelativeLayout row;
	TextView title;
	CheckBox checkBox;
	TextView subtitle;
	TextView detail;
}
