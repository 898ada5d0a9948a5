/*
 * Loads one msg_activity row by aid in the constructor and exposes it read-only, except that the
 * recent sign-up names can be replaced. Times come from the table as seconds since the epoch and
 * are turned into milliseconds for the date text and for the finished check. When no row matches
 * the aid, every field but aid keeps its Java default (0, null, false).
 */
package com.selnevio.lib.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.database.Cursor;

import com.selnevio.lib.utils.database.ContactDbHelper;

/** A news or activity message: its msg_activity row. */
public class MessageInfo {
	private int aid, mid, gid, type, checkIn;
	private String title, organizer, content, url, iconUrl, location, recentSignup;
	private long startTime, endTime, updateTime;
	private boolean signup, needExecute;

	/**
	 * Reads every column in one pass and closes the cursor before returning, so the object holds
	 * no database resources afterwards.
	 */
	public MessageInfo(int aid, ContactDbHelper db) {
		this.aid = aid;
		Cursor c = db.getDatabase().rawQuery("select * from msg_activity where aid=?",
				new String[] { String.valueOf(aid) });
		if (c.moveToFirst()) {
			mid = c.getInt(c.getColumnIndex("mid"));
			gid = c.getInt(c.getColumnIndex("gid"));
			type = c.getInt(c.getColumnIndex("type"));
			checkIn = c.getInt(c.getColumnIndex("msg_check_in"));
			title = c.getString(c.getColumnIndex("title"));
			organizer = c.getString(c.getColumnIndex("organizer"));
			content = c.getString(c.getColumnIndex("content"));
			url = c.getString(c.getColumnIndex("url"));
			iconUrl = c.getString(c.getColumnIndex("image_url"));
			location = c.getString(c.getColumnIndex("location"));
			recentSignup = c.getString(c.getColumnIndex("recent_signup"));
			startTime = c.getLong(c.getColumnIndex("start_time"));
			endTime = c.getLong(c.getColumnIndex("end_time"));
			updateTime = c.getLong(c.getColumnIndex("updatetime"));
			// Only the stored value 1 counts as true; any other number, such as 2, reads as false.
			signup = c.getInt(c.getColumnIndex("flag_signup")) == 1;
			needExecute = c.getInt(c.getColumnIndex("need_execute_flag")) == 1;
		}
		c.close();
	}

	/**
	 * Builds a new formatter on each call, using the device's default locale and time zone; the
	 * multiplication is done in long, so large second counts do not overflow.
	 */
	private static String format(String pattern, long seconds) {
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	public int getAid() {
		return aid;
	}

	public int getMid() {
		return mid;
	}

	public int getGid() {
		return gid;
	}

	public int getType() {
		return type;
	}

	/** 1 = checked in. */
	public int getCheckIn() {
		return checkIn;
	}

	public String getTitle() {
		return title;
	}

	public String getOrganizer() {
		return organizer;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getLocation() {
		return location;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public boolean isSignupFlag() {
		return signup;
	}

	public boolean isNeedExecuteFlag() {
		return needExecute;
	}

	/** The start day. */
	public String getDate() {
		return format("yyyy-MM-dd", startTime);
	}

	/** Start and end time. */
	public String getInterval() {
		// For a start at 9:00 and an end at 11:30 local time this gives "09:00-11:30"; an end time
		// of 0 shows the epoch's local clock time.
		return format("HH:mm", startTime) + "-" + format("HH:mm", endTime);
	}

	public boolean isFinished() {
		// An end time of 0 means no end, so such a message never counts as finished; otherwise it
		// is finished once the end second lies before the current clock.
		return endTime > 0 && endTime * 1000 < System.currentTimeMillis();
	}

	/** The names of the recent sign-ups, separated by commas. */
	public String getRecentNames() {
		return recentSignup;
	}

	public void setRecentSignup(String names) {
		recentSignup = names;
	}

	public int getRecentCount() {
		// Splits on either an ASCII or a full-width comma, so "A,B，C" counts 3. Null or blank text
		// counts 0. Trailing separators add nothing because split drops trailing empty strings, so
		// "A,B," counts 2.
		return recentSignup == null || recentSignup.trim().length() == 0 ? 0 : recentSignup.split("[,，]").length;
	}
}
