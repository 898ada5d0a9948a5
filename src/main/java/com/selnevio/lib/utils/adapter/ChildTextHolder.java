package com.selnevio.lib.utils.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holder for a selectable child row showing only text.
 *
 */
final class ChildTextHolder {
	/**
	 * These fields are filled once on inflate and reused through the view's tag.
	 */
	RelativeLayout row;
	TextView text;
	CheckBox checkBox;
}
