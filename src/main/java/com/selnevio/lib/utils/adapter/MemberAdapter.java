/*
 * Lists ContactInfo entries in a one-line platform row showing each member's name.
 */
package com.selnevio.lib.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selnevio.lib.model.ContactInfo;

import java.util.List;

/** A list of chat members by name. */
public class MemberAdapter extends ArrayAdapter<ContactInfo> {
	public MemberAdapter(Context context, List<ContactInfo> members) {
		super(context, android.R.layout.simple_list_item_1, members);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter fills the row with the item's toString; the name replaces that text at
		// once.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getName());
		return view;
	}
}
