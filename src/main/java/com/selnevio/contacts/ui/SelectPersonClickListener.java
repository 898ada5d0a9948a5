/*
 * Toggles selection of one search-result person; it serves both the checkbox and a tap on a
 * single-number row. Either way it clears the partial flag. It then has
 * FindLostPeopleResultActivity recompute and redraw the selection before the list redraws.
 */
package com.selnevio.contacts.ui;

import android.view.View;

import com.selnevio.activity.contacts.list.FindLostPeopleResultActivity;
import com.selnevio.lib.model.ContactGroup;

import java.util.List;

final class SelectPersonClickListener implements View.OnClickListener {
	final FindPeopleResultAdapter adapter;
	private int position;

	public SelectPersonClickListener(FindPeopleResultAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View view) {
		ContactGroup item = (ContactGroup) this.adapter.items.get(position);
		// 依次选中
		List selected = item.getSelectedNumbers();
		List numberGroups = item.getNumberGroups();
		// Checking adds every number from all number groups, skipping those already selected, so
		// groups [[a,b],[b,c]] give [a,b,c].
		if (!item.isChecked()) {
			for (int j = 0; j < numberGroups.size(); j++) {
				List numbers = (List) numberGroups.get(j);
				for (int k = 0; k < numbers.size(); k++) {
					String number = (String) numbers.get(k);
					if (!selected.contains(number)) {
						selected.add(number);
					}
				}
			}
			item.setPartiallyChecked(false);
			item.setChecked(true);
		} else {
			// Unchecking empties the whole selection for this person.
			selected.clear();
			item.setPartiallyChecked(false);
			item.setChecked(false);
		}

		((FindLostPeopleResultActivity) this.adapter.context).onSelectionChanged();
		((FindLostPeopleResultActivity) this.adapter.context).refreshSelectionViews();
		this.adapter.notifyDataSetChanged();
	}
}
