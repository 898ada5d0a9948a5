/*
 * Checks or unchecks every child of one CheckableGroupAdapter group from a tap on the group check
 * box, based on the entry's current checked flag. Unchecking removes each of the group's strings
 * from the section value list and clears the section's selection flag once that list is empty.
 * Checking adds only strings not already present, so repeated taps never duplicate values.
 */
package com.selnevio.lib.utils.adapter;

import android.view.View;

import com.selnevio.lib.model.ContactEntry2;
import com.selnevio.lib.model.ContactGroup;

import java.util.List;

/**
 * Click listener of a group check box: checks or unchecks all its children.
 *
 */
final class GroupCheckListener implements View.OnClickListener {

		final CheckableGroupAdapter owner;
		private int groupIndex;

		public GroupCheckListener(CheckableGroupAdapter owner, int groupIndex) {
			this.owner = owner;
			this.groupIndex = groupIndex;
		}

    	@Override
    	public final void onClick(View v) {
			ContactEntry2 group = (ContactEntry2) owner.groups.get(groupIndex);
	        ContactGroup section = (ContactGroup) owner.sections.get(group.getGroupIndex());
	        final List childValues = ((ContactGroup) owner.sections.get(group.getGroupIndex())).getChildValues();
	        final List groupConfValues = (List) owner.childLists.get(groupIndex);
	        int count = groupConfValues.size();
	        if (group.isChecked()) {
	            group.setChecked(false);
	            for (int i = 0; i < count; i++) {
	            	// The strings are removed from the shared section list, so a string that
	            	// another group of the same section also lists shows unchecked there too.
	            	childValues.remove(groupConfValues.get(i));
	            }
	            if (childValues.size() == 0) {
	                section.setHasSelection(false);
	            }
	        } else {
	            group.setChecked(true);
	            for (int i = 0; i < count; i++) {
	            	String value = (String) groupConfValues.get(i);
	            	if (!childValues.contains(value)) {
	            		childValues.add(value);
	            	}
	            }
	            section.setHasSelection(true);
	        }
	        owner.notifyDataSetChanged();
        }
    }
