/*
 * Lists invitees as [name, number] arrays and tracks only the unticked ones, so every person
 * starts ticked. A tap flips that person in the set, redraws, and updates the activity's send and
 * select-all texts. getSelectedNumbers walks the items and keeps the numbers not in the set.
 */
package com.selnevio.lib.utils.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.selnevio.activity.contacts.list.FindLostPeopleInviteActivity;

import java.util.ArrayList;
import java.util.List;

/** The people to invite (String[] name, number), all ticked at first; a tap unticks or ticks one. */
public class FindPeopleInviteAdapter extends ArrayAdapter<String[]> {
	/**
	 * Holds the adapter's own item arrays. contains and remove compare arrays by identity, so a
	 * copy with equal strings would not match.
	 */
	private final List<String[]> unchecked = new ArrayList<String[]>();

	public FindPeopleInviteAdapter(Activity activity, List people) {
		super(activity, android.R.layout.simple_list_item_multiple_choice, people);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String[] person = getItem(position);
		CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
		view.setText(person[0] + "  " + person[1]);
		view.setChecked(!unchecked.contains(person));
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// remove returns false when the person was ticked, and the person is then added,
				// which unticks them; otherwise the removal ticks them again.
				if (!unchecked.remove(person)) {
					unchecked.add(person);
				}
				notifyDataSetChanged();
				// Reads the hint views from static fields of the invite activity, so those must be
				// set before any row is tapped.
				refreshHints(FindLostPeopleInviteActivity.sendHint, FindLostPeopleInviteActivity.selectAllHint);
			}
		});
		return view;
	}

	public List<String> getSelectedNumbers() {
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < getCount(); i++) {
			if (!unchecked.contains(getItem(i))) {
				numbers.add(getItem(i)[1]);
			}
		}
		return numbers;
	}

	/** Ticks all, or unticks all when all are ticked. */
	public void toggleAll() {
		// all is true when nothing is unticked; every item is then added (untick all), otherwise
		// the set stays empty after clear (tick all).
		boolean all = unchecked.isEmpty();
		unchecked.clear();
		for (int i = 0; all && i < getCount(); i++) {
			unchecked.add(getItem(i));
		}
		notifyDataSetChanged();
	}

	public void refreshHints(TextView send, TextView selectAll) {
		send.setText("发送邀请(" + getSelectedNumbers().size() + ")");
		// An empty unticked set means all are ticked, so the button offers to cancel the
		// selection.
		selectAll.setText(unchecked.isEmpty() ? "取消全选" : "全选");
	}
}
