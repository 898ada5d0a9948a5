package com.selnevio.lib.model;

import android.database.Cursor;

import com.selnevio.lib.utils.database.ContactDbHelper;

/** How complete a member's record in an organisation is. */
public class GroupMembershipTracker {
	private final ContactDbHelper db;
	private final int uid, gid;

	public GroupMembershipTracker(ContactDbHelper db, int uid, int gid) {
		this.db = db;
		this.uid = uid;
		this.gid = gid;
	}

	/** The share (0..1) of the profile fields of the user's own record that hold a value. */
	public float getProgress() {
		Cursor c = db.getDatabase().rawQuery("select " + ContactDbHelper.PROFILE_FIELDS.replace(' ', ',')
				+ " from userfield where loginUID=?1 and uid=?1 and gid=?2", new String[] { String.valueOf(uid), String.valueOf(gid) });
		float progress = 0;
		if (c.moveToFirst()) {
			int filled = 0;
			for (int i = 0; i < c.getColumnCount(); i++) {
				String value = c.getString(i);
				if (value != null && value.length() > 0 && !value.equals("0"))
					filled++;
			}
			progress = (float) filled / c.getColumnCount();
		}
		c.close();
		return progress;
	}
}
