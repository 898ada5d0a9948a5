/*
 * List adapter that shows search results, one ContactGroup per row, with a checkbox that selects
 * the person and their numbers. selectAll, deselectAll and the click listeners attached in getView
 * all change selection on the shared items list. Each then calls back into
 * FindLostPeopleResultActivity, so the context must be one, and the list redraws. Tapping a row
 * with more than one number opens that person's number list; tapping any other row toggles
 * selection, the same as the checkbox.
 */
package com.selnevio.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevio.activity.R;
import com.selnevio.activity.contacts.list.FindLostPeopleResultActivity;
import com.selnevio.lib.model.ContactGroup;

import java.util.List;

/** 查找结果的显示 */
public final class FindPeopleResultAdapter extends BaseAdapter {
	Context context;
	/**
	 * Holds ContactGroup objects. Listeners read this list by row index, so reordering it while
	 * rows are shown would point them at other people.
	 */
	List items;
	private LayoutInflater inflater;
	int gid;

	/**
	 * Checks every row and selects all of its numbers, then lets the activity update its selection
	 * state before the list redraws.
	 */
	public void selectAll() {
		for (int i = 0; i < this.getCount(); i++) {
			ContactGroup item = (ContactGroup) items.get(i);
			item.setChecked(true);
			item.selectAllNumbers();
		}
		((FindLostPeopleResultActivity) context).onSelectionChanged();
		((FindLostPeopleResultActivity) context).refreshSelectionViews();
		notifyDataSetChanged();
	}

	/**
	 * Unchecks every row and empties each row's selected-number list, the same list that
	 * SelectPersonClickListener fills.
	 */
	public void deselectAll() {
		for (int i = 0; i < this.getCount(); i++) {
			ContactGroup item = (ContactGroup) items.get(i);
			item.setChecked(false);
			item.getSelectedNumbers().clear();
		}
		((FindLostPeopleResultActivity) context).onSelectionChanged();
		((FindLostPeopleResultActivity) context).refreshSelectionViews();
		notifyDataSetChanged();
	}

	public FindPeopleResultAdapter(Context context, List items, int gid) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.gid = gid;
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * These do not read items, so any code that needs a row's data uses items.get(position), as
	 * the listeners do.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ContactGroup item = (ContactGroup) items.get(position);
		FindPeopleViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.find_people_item, null);
			holder = new FindPeopleViewHolder();
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.find_result_item_layout);
			holder.selectBox = (CheckBox) convertView
					.findViewById(R.id.selectable_people_select);
			holder.nameLeftText = (TextView) convertView
					.findViewById(R.id.find_people_name_left_up);
			holder.columnText = (TextView) convertView
					.findViewById(R.id.find_people_column);
			holder.linkImage = (ImageView) convertView
					.findViewById(R.id.find_people_linkpic);
			holder.nameRightText = (TextView) convertView
					.findViewById(R.id.find_people_name_right_up);
			holder.duplicateText = (TextView) convertView
					.findViewById(R.id.multi_record_warning);
			holder.phoneText = ((TextView) convertView.findViewById(R.id.phone_number));
			holder.morePhoneText = (TextView) convertView.findViewById(R.id.phone_more_number);
			holder.phoneListImage = (ImageView) convertView.findViewById(R.id.people_phone_list);
			convertView.setTag(holder);
		} else {
			holder = (FindPeopleViewHolder) convertView.getTag();
			holder.selectBox.setChecked(item.isChecked());
		}
		// Listeners are rebuilt on every bind, so a recycled view always carries the position it
		// now shows.
		holder.selectBox.setOnClickListener(new SelectPersonClickListener(this, position));
		holder.selectBox.setChecked(item.isChecked());
		holder.nameLeftText.setText(item.getName());
		holder.columnText.setText(item.getColumn());
		holder.nameRightText.setText(item.getName());
		// For example, a duplicate count of 3 shows "(3条重名记录)"; a count of 1 or less hides the
		// note.
		if (item.getDuplicateCount() > 1) {
			holder.duplicateText.setText("(" + item.getDuplicateCount() + "条重名记录)");
			holder.duplicateText.setVisibility(View.VISIBLE);
		} else
			holder.duplicateText.setVisibility(View.GONE);
		// The first number is always shown, so each item needs at least one number; an empty list
		// throws here.
		holder.phoneText.setText(item.getNumbers().get(0));
		int count = item.getNumberCount();
		// With 3 numbers, the row shows "等3个电话" and the list icon, and a tap opens the number
		// list. With one number, both are hidden and a tap toggles selection.
		if (count > 1) {
			holder.morePhoneText.setVisibility(View.VISIBLE);
			holder.morePhoneText.setText("等" + count + "个电话");
			holder.phoneListImage.setVisibility(View.VISIBLE);
			holder.itemLayout.setOnClickListener(new OpenPeopleNumClickListener(this, position));
		} else {
			holder.morePhoneText.setVisibility(View.GONE);
			holder.phoneListImage.setVisibility(View.GONE);
			holder.itemLayout.setOnClickListener(new SelectPersonClickListener(this, position));
		}

		return (convertView);
	}
}
