/*
 * Handles a tap on one child row of CheckableGroupAdapter by adding or removing that child's
 * string in its section's value list, then updating the group entry's checked flag to match. It
 * counts how many of the group's children were checked before the change and uses that count to
 * decide whether the group has just become fully checked. It ends with notifyDataSetChanged so the
 * adapter redraws from the new state.
 */
package com.selnevio.lib.utils.adapter;

import android.view.View;

import com.selnevio.lib.model.ContactEntry2;
import com.selnevio.lib.model.ContactGroup;

import java.util.List;

/**
 * Click listener of a checkable child row: toggles the value and updates
 * the check state of its group.
 *
 */
final class ChildCheckListener implements View.OnClickListener {
		
		final CheckableGroupAdapter owner;
		private int groupIndex;
		private String childValue;
		
		public ChildCheckListener(CheckableGroupAdapter owner, int groupIndex, String childValue) {
			this.owner = owner;
			this.groupIndex = groupIndex;
			this.childValue = childValue;
		}

    	@Override
    	public final void onClick(View v) {
    		ContactGroup section = (ContactGroup) owner.sections.get(((ContactEntry2) owner.groups.get(groupIndex)).getGroupIndex());
            ContactEntry2 group = (ContactEntry2) owner.getGroup(groupIndex);
            final List childValues = section.getChildValues();
            boolean checked = section.getChildValues().contains(childValue);
            // Counted before the toggle. With 3 children of which 2 are in the list, tapping the
            // third gives 2 + 1 >= 3, so the group becomes checked.
            int checkedCount = 0;
            for (int i = 0; i < owner.getChildCount(groupIndex); i++) {
            	if (childValues.contains(owner.getChildValue(groupIndex, i))) {
            		checkedCount++;
            	}
            }
            
            if (checked) {
            	childValues.remove(childValue);
            	owner.getChildCount(groupIndex);
            	// Unchecking any child unchecks the group
                group.setChecked(false);
                if (childValues.size() == 0) {
                    section.setHasSelection(false);
                }
            } else {
            	childValues.add(childValue);
            	// If all the contacts have been checked
                if (checkedCount + 1 >= owner.getChildCount(groupIndex)) {
                    group.setChecked(true);
                }
                section.setHasSelection(true);
            }
            owner.notifyDataSetChanged();
        }
    }
