/*
 * Holds the views of one list row: the layout, avatar, title, subtitle and tag text, filled by
 * whatever code binds the row.
 */
package com.selnevio.contacts.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ListItemHolder {
	LinearLayout rowLayout;
	ImageView avatarImage;
	TextView titleText;
	TextView subtitleText;
	TextView tagText;
}
