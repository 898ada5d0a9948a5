package com.selnevio.lib.utils.adapter;

import android.widget.BaseAdapter;

/**
 * A list whose rows are read or unread (NewsListAdapter, UpdateListAdapter).
 */
public abstract class ReadMarkAdapter extends BaseAdapter {
	public abstract boolean isRead(int position);

	public abstract void markRead(int position);

	/** Marks the rows above the given one read. */
	public void markPreviousRead(int position) {
		for (int i = 0; i < position; i++) {
			markRead(i);
		}
	}

	public boolean hasUnreadBefore(int position) {
		for (int i = 0; i < position; i++) {
			if (!isRead(i)) {
				return true;
			}
		}
		return false;
	}
}
