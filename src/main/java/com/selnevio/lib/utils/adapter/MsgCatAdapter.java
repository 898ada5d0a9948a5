/*
 * Draws MsgItem rows with an icon resource, a title parsed as HTML, a plain summary and a count
 * badge. Rows are recycled, and every view is set on each call so no stale values remain.
 */
package com.selnevio.lib.utils.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevio.activity.R;
import com.selnevio.lib.common.MsgItem;

import java.util.List;

/**
 * Rows of the message tab: icon, title (HTML), summary and the unread count.
 */
public final class MsgCatAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<MsgItem> items;

	public MsgCatAdapter(Context context, List<MsgItem> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.msg_catlist_item, parent, false);
		}
		MsgItem item = items.get(position);
		((ImageView) view.findViewById(R.id.msg_cat_icon)).setImageResource(item.getIcon());
		((TextView) view.findViewById(R.id.msg_cat_title)).setText(Html.fromHtml(item.title));
		((TextView) view.findViewById(R.id.msg_cat_summary)).setText(item.summary);
		TextView count = (TextView) view.findViewById(R.id.msg_cat_count);
		// Counts above 20 are capped in the text: 25 shows "20+" and 20 shows "20".
		count.setText(item.getCount() > 20 ? "20+" : String.valueOf(item.getCount()));
		// A count of 0 or less hides the badge entirely, so "0" is never shown.
		count.setVisibility(item.getCount() > 0 ? View.VISIBLE : View.GONE);
		return view;
	}
}
