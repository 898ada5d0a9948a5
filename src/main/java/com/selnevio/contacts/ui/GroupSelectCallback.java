/*
 * Callback that SearchGroupClickListener builds. When fired, it copies the chosen group's id, read
 * from the adapter at the listener's position, and that position into public fields of
 * SerchGroupActivity.
 */
package com.selnevio.contacts.ui;

import com.selnevio.activity.contacts.list.SerchGroupActivity;
import com.selnevio.lib.utils.utils.OnGroupSelectListener;

final class GroupSelectCallback implements OnGroupSelectListener {
	final SearchGroupClickListener listener;
	private final SerchGroupActivity activity;

	GroupSelectCallback(SearchGroupClickListener listener, SerchGroupActivity activity) {
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	public final void onSelect() {
		activity.selectedGroupId = listener.owner.getGroup(listener.position).getId();
		activity.selectedPosition = listener.position;
	}
}
