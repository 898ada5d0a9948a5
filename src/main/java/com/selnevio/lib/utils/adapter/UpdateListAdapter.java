/*
 * Shows UserUpdate rows from a list given at construction, filling each row view with the member's
 * name looked up in the database, a change text and the update time. Read state lives both in each
 * UserUpdate and in the database. markRead and removeItem change the item or list and the matching
 * database rows, keyed by the login uid and the item's ufid and updateTime, then refresh the list.
 */
package com.selnevio.lib.utils.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnevio.activity.R;
import com.selnevio.lib.model.UserUpdate;
import com.selnevio.lib.utils.database.ContactDbHelper;

import java.util.List;

/**
 * Rows of the contact-update and supply/demand lists: the member's name, what changed (the supply
 * and demand texts for supply rows) and the time; unread rows carry a mark.
 */
public final class UpdateListAdapter extends ReadMarkAdapter {
	private final Context context;
	/**
	 * Raw list of UserUpdate objects that item casts; removeItem changes it in place, so the
	 * caller's list shrinks too.
	 */
	private final List items;
	private final ContactDbHelper db;
	private final int uid;

	public UpdateListAdapter(Context context, List items, ContactDbHelper db, int uid) {
		this.context = context;
		this.items = items;
		this.db = db;
		this.uid = uid;
	}

	private UserUpdate item(int position) {
		return (UserUpdate) items.get(position);
	}

	/**
	 * Sets the flag in memory and in both update tables; each call refreshes the list, so
	 * markPreviousRead refreshes once per row.
	 */
	public void markRead(int position) {
		item(position).read = true;
		db.markUpdateRead(uid, item(position).ufid, item(position).updateTime);
		notifyDataSetChanged();
	}

	public boolean isRead(int position) {
		return item(position).isRead();
	}

	/**
	 * The database delete runs first because it reads the item's keys, which the list removal then
	 * discards.
	 */
	public void removeItem(int position) {
		db.deleteUpdate(uid, item(position).ufid, item(position).updateTime);
		items.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Reuses a recycled row view, inflating one only when none is given.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.msg_update_item, parent, false);
		}
		UserUpdate update = item(position);
		String name = "", text = "更新了资料";
		// One member query per row shown; with no member row the name stays empty and the default
		// text is kept.
		Cursor c = db.queryMember(uid, update.ufid);
		if (c.moveToFirst()) {
			name = c.getString(c.getColumnIndex("name"));
			// Rows from the user themself, or flagged for a sign or remark change, show the sign
			// and remark columns instead.
			if (update.fromSelf || update.sign || update.remark) {
				text = "供：" + c.getString(c.getColumnIndex("sign")) + "\n求：" + c.getString(c.getColumnIndex("remark"));
			}
		}
		// The cursor is closed before the views are filled; updateTime is in seconds and is
		// multiplied by 1000 for the milliseconds DateFormat expects.
		c.close();
		((TextView) view.findViewById(R.id.msg_update_item_name)).setText(name);
		((TextView) view.findViewById(R.id.msg_update_item_text)).setText(text);
		((TextView) view.findViewById(R.id.msg_update_item_time)).setText(DateFormat.format("MM-dd HH:mm", update.updateTime * 1000));
		// INVISIBLE keeps the mark's space, so read and unread rows line up.
		view.findViewById(R.id.msg_update_item_unread).setVisibility(update.isRead() ? View.INVISIBLE : View.VISIBLE);
		return view;
	}
}
