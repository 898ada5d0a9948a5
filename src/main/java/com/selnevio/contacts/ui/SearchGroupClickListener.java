/*
 * Dialog button handler for a group row. It casts the adapter's context to SerchGroupActivity and
 * passes afterSelect a GroupSelectCallback that records this row's group and position.
 */
package com.selnevio.contacts.ui;

import android.content.DialogInterface;

import com.selnevio.activity.contacts.list.SerchGroupActivity;

final class SearchGroupClickListener implements DialogInterface.OnClickListener {
	int position;
	final SearchGroupAdapter owner;
	
	public SearchGroupClickListener(SearchGroupAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		SerchGroupActivity activity = (SerchGroupActivity) this.owner.context;
		activity.afterSelect(new GroupSelectCallback(this, activity));
	}

}
