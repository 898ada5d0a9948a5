/*
 * Holds the header text view of a GroupMemberAdapter tag row.
 */
package com.selnevio.contacts.ui;

import android.widget.TextView;

final class TagViewHolder {
	TextView tagText;
}
