package com.selnevio.activity.contacts.list;

import android.database.Cursor;

import com.selnevio.lib.model.ContactEntry;
import com.selnevio.lib.model.ContactGroup;
import com.selnevio.lib.utils.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The search of one shake: members of the organisation not yet registered (uid <= 0) whose name is in the phone's
 * address book, each with the numbers of every address-book record of that name; then handler 1 (found) or 0.
 */
final class ShakeRunnable implements Runnable {
	final FindLostPeopleActivity activity;

	ShakeRunnable(FindLostPeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<ContactGroup> found = new ArrayList<ContactGroup>();
		String field = activity.settings.getGroupByField(activity.groupId, activity.lastState);
		Cursor c = activity.settings.queryGroupMembers(activity.lastState, activity.groupId, "name", false);
		while (c.moveToNext()) {
			if (c.getInt(c.getColumnIndex("uid")) > 0) {
				continue;
			}
			String name = c.getString(c.getColumnIndex("name"));
			List<List<String>> numbers = new ArrayList<List<String>>();
			for (ContactEntry entry : ActivityUtils.findLocalContacts(activity, name)) {
				if (!entry.phones.isEmpty()) {
					numbers.add(entry.phones);
				}
			}
			if (!numbers.isEmpty()) {
				int column = field.length() == 0 ? -1 : c.getColumnIndex(field);
				found.add(new ContactGroup(name, column < 0 ? "" : c.getString(column), numbers));
			}
		}
		c.close();
		FindLostPeopleActivity.foundList = found;
		activity.handler.sendEmptyMessage(found.isEmpty() ? 0 : 1);
		FindLostPeopleActivity.clearShakeThread(activity);
	}
}
