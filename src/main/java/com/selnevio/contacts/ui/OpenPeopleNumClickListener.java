/*
 * Opens FindLostPeopleNumListActivity for one search-result row with a slide-in-from-right
 * transition. It passes the row position and the adapter's gid, so the adapter's context must be
 * an Activity.
 */
package com.selnevio.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selnevio.activity.R;
import com.selnevio.activity.contacts.list.FindLostPeopleNumListActivity;

final class OpenPeopleNumClickListener implements View.OnClickListener {
	final FindPeopleResultAdapter adapter;
	private int personId;

	public OpenPeopleNumClickListener(FindPeopleResultAdapter adapter, int position) {
		this.adapter = adapter;
		this.personId = position;
	}

	public void onClick(View view) {
		Intent localIntent = new Intent();
		localIntent.setClass(this.adapter.context,FindLostPeopleNumListActivity.class);
		// personId holds the row index in the adapter's items, not a contact id.
		localIntent.putExtra("personId", this.personId);
		localIntent.putExtra("gid", this.adapter.gid);
		this.adapter.context.startActivity(localIntent);
		((Activity) this.adapter.context).overridePendingTransition(
				R.anim.pushin_fromright, R.anim.pushout_toleft);
	}
}
