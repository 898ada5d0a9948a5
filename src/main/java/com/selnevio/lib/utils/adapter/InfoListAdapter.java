/*
 * Renders ContactField values in one row layout. The first row shows the section title in place of
 * its own field title, but still shows that field's content. Text colour and the action view are
 * reset on every call, so subclasses such as PhoneListAdapter can show the action on some rows
 * without recycled rows keeping it.
 */
package com.selnevio.lib.utils.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selnevio.activity.R;
import com.selnevio.lib.model.ContactField;

import java.util.List;

/** A section of the contact detail: the title row, then one row per field; a recently updated value shows in red. */
public class InfoListAdapter extends ArrayAdapter<ContactField> {
	private final String title;

	public InfoListAdapter(Context context, List items, String title) {
		super(context, R.layout.detail_info_item, items);
		this.title = title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.detail_info_item, parent, false);
		ContactField field = getItem(position);
		((TextView) row.findViewById(R.id.detail_info_title)).setText(position == 0 ? title : field.title);
		TextView content = (TextView) row.findViewById(R.id.detail_info_content);
		content.setText(field.content);
		// Both colours are set explicitly so a recycled row that was red does not stay red.
		content.setTextColor(field.updated ? Color.RED : Color.BLACK);
		// Hidden here for every row; PhoneListAdapter shows it again for rows after the first.
		row.findViewById(R.id.detail_info_action).setVisibility(View.GONE);
		return row;
	}
}
