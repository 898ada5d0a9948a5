package com.selnevio.contacts.ui;

import android.view.View;

import com.selnevio.activity.contacts.list.FindLostPeopleResultActivity;
import com.selnevio.lib.model.ContactGroup;

import java.util.List;

/**
 * Toggles a result row: checking adds every number, unchecking clears them all.
 */
final class SelectPersonClickListener implements View.OnClickListener {
	final FindPeopleResultAdapter adapter;
	private int position;

	public SelectPersonClickListener(FindPeopleResultAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View paramView) {
		ContactGroup item = (ContactGroup) this.adapter.items.get(position);
		// 依次选中
		List localList = item.getSelectedNumbers();
		List localList2 = item.getNumberGroups();
		if (!item.isChecked()) {
			// Numbers sit in nested lists; contains() keeps each number in the selection at most
			// once.
			for (int j = 0; j < localList2.size(); j++) {
				List localList3 = (List) localList2.get(j);
				for (int k = 0; k < localList3.size(); k++) {
					String str = (String) localList3.get(k);
					if (!localList.contains(str)) {
						localList.add(str);
					}
				}
			}
			// Either way the row ends fully checked or fully unchecked, never partial.
			item.setPartiallyChecked(false);
			item.setChecked(true);
		} else {
			localList.clear();
			item.setPartiallyChecked(false);
			item.setChecked(false);
		}

		((FindLostPeopleResultActivity) this.adapter.context).onSelectionChanged();
		((FindLostPeopleResultActivity) this.adapter.context).refreshSelectionViews();
		this.adapter.notifyDataSetChanged();
	}
}
