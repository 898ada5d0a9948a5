/*
 * Extends the detail-section adapter for phone rows. Rows after the first show the display text
 * instead of the dialable number and get an action. The action reads 编辑 or 纠错 depending on whether
 * the current contact's uid equals the logged-in user's. A tap opens the matching activity with
 * the contact's group, name, ufid, the number and a field key. For service staff the action is
 * hidden.
 */
package com.selnevio.lib.utils.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnevio.activity.R;
import com.selnevio.common.AppState;
import com.selnevio.lib.model.PhoneField;
import com.selnevio.lib.utils.database.ContactDbHelper;

import java.util.Arrays;
import java.util.List;

/**
 * The phone section of the contact detail: each number as shown, with 纠错 (report a wrong number) or, on one's own
 * record, 编辑; the service staff's numbers have neither.
 */
public class PhoneListAdapter extends InfoListAdapter {
	/**
	 * Order matters: a title's index plus one forms the field key passed on a tap.
	 */
	private static final List<String> COLUMNS = Arrays.asList("手机", "电话", "固话", "短号");
	private final Activity activity;
	private final Class<?> correctActivity, editActivity;
	private final boolean isService;

	public PhoneListAdapter(Context context, List<PhoneField> items, String title, Activity activity,
			Class<?> correctActivity, Class<?> editActivity, boolean isService) {
		super(context, items, title);
		this.activity = activity;
		this.correctActivity = correctActivity;
		this.editActivity = editActivity;
		this.isService = isService;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// The first row keeps the base rendering: the section title, the raw content and a hidden
		// action.
		if (position == 0) {
			return row;
		}
		final PhoneField field = (PhoneField) getItem(position);
		((TextView) row.findViewById(R.id.detail_info_content)).setText(field.display);
		final ContactDbHelper db = ContactDbHelper.getInstance(activity, "chahaoyou");
		// Evaluated when the row is drawn; the click handler uses this captured result, not a
		// fresh check.
		final boolean own = AppState.currentContact.uid == db.getCurrentUserId();
		TextView action = (TextView) row.findViewById(R.id.detail_info_action);
		// Set on every call, so a recycled row never keeps a stale visibility.
		action.setVisibility(isService ? View.GONE : View.VISIBLE);
		action.setText(own ? "编辑" : "纠错");
		action.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, own ? editActivity : correctActivity);
				intent.putExtra("selectedGid", AppState.currentContact.groupId);
				intent.putExtra("contactName", AppState.currentContact.name);
				// A title of "电话" gives "phone_2"; a title not in COLUMNS gives indexOf -1 and so
				// "phone_0".
				intent.putExtra("key", "phone_" + (COLUMNS.indexOf(field.title) + 1));
				intent.putExtra("ufid", AppState.currentContact.ufid);
				// Sends the dialable content, not the display text shown in the row.
				intent.putExtra("contactPhone", field.content);
				intent.putExtra("loginName", db.getCurrentUserName());
				intent.putExtra("gName", AppState.currentContact.column);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
			}
		});
		return row;
	}
}
