package com.selnevio.lib.utils.adapter;

import android.view.View;

import com.selnevio.lib.model.ContactGroup;

/**
 * Click listener of a selectable child row: clears the selection if this value
 * is the selected one, otherwise selects it.
 *
 */
final class ChildClickListener implements View.OnClickListener {
	
	final SelectableGroupAdapter owner;
	private ContactGroup section;
    private String childValue;

    public ChildClickListener(SelectableGroupAdapter owner, ContactGroup section, String childValue) {
        this.owner = owner;
        this.section = section;
        this.childValue = childValue;
    }

    @Override
	public final void onClick(View v) {
        // This uses the same selected rule as getChildView. Clicking the selected value clears the
        // section. Clicking any other value selects the section and records that value as last
        // selected.
        boolean isChecked = false;
      	if (section.hasLastSelected() && section.getChildValues().get(0).equals(childValue)) {
      		isChecked = true;
      	}

        if (isChecked) {
            section.setHasSelection(false);
        } else {
            section.setHasSelection(true);
            section.setLastSelected(childValue);
        }
        // Refresh the entire interface
        owner.notifyDataSetChanged();
    }
}
