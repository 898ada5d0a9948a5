/*
 * Holds the child views of one member row, so that GroupMemberAdapter can rebind a recycled row
 * without looking its views up again.
 */
package com.selnevio.contacts.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
	final GroupMemberAdapter adapter;
	ImageView avatarImage;
	TextView nameText;
	TextView phoneText;
	TextView columnText;
	TextView bottomLine;
	TextView avatarText;

	public ItemViewHolder(GroupMemberAdapter adapter) {
		this.adapter = adapter;
	}

}
