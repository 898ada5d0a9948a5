/*
 * Shows the GroupItem list in a popup as check rows, each checked from its item's selected flag.
 * setSelectedPosition rewrites that flag on every item so at most one is checked, then redraws.
 */
package com.selnevio.lib.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.selnevio.activity.R;
import com.selnevio.lib.model.GroupItem;

import java.util.List;

/**
 * The organisations of the group picker popup; the selected one is checked.
 */
public final class GroupSelectAdapter extends BaseAdapter {
	private final Context context;
	private final List items;

	public GroupSelectAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public void setSelectedPosition(int position) {
		// A position outside the list clears every item, leaving none selected.
		for (int i = 0; i < items.size(); i++) {
			((GroupItem) items.get(i)).setSelected(i == position);
		}
		notifyDataSetChanged();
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
			view = LayoutInflater.from(context).inflate(R.layout.popup_selectgroup_item, parent, false);
		}
		// The inflated row root must be a CheckedTextView, since the view itself is cast rather
		// than searched for a child.
		GroupItem item = (GroupItem) items.get(position);
		((CheckedTextView) view).setText(item.getName());
		((CheckedTextView) view).setChecked(item.selected);
		return view;
	}
}
