/*
 * Plain field holder for the views of one result row; the class and its fields are
 * package-private, so only this package reaches them.
 */
package com.selnevio.contacts.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of one find-people result row. */
final class FindPeopleViewHolder {
	RelativeLayout itemLayout;
	CheckBox selectBox;
	TextView nameLeftText, columnText, nameRightText, duplicateText, phoneText, morePhoneText;
	ImageView linkImage, phoneListImage;
}
