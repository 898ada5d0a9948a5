package com.selnevio.lib.utils.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for a group row with a title and an expand icon.
 *
 */
final class GroupImageHolder {
	/**
	 * These fields are filled once on inflate and reused through the view's tag.
	 */
	ImageView icon;
	TextView title;
}
