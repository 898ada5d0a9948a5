package com.selnevio.lib.utils.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a group row with a title, a check box and an expand icon.
 *
 */
final class GroupCheckHolder {
	/**
	 * These fields are filled once on inflate and reused through the view's tag.
	 */
	TextView title;
	CheckBox checkBox;
	ImageView icon;
}
