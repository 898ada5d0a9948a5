/*
 * Opens the email options only when the tapped row's title is 邮箱; taps on any other row do
 * nothing. The position indexes activity.connectItems, which must match the adapter's order.
 */
package com.selnevio.activity.contacts.detail;

import android.view.View;
import android.widget.AdapterView;

final class EmailItemClickListener implements AdapterView.OnItemClickListener {
	DetailActivity activity;

	EmailItemClickListener(DetailActivity detailActivity) {
		activity = detailActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (activity.connectItems.get(position).title.equals("邮箱")) {
			DetailActivity.showEmailOptions(activity);
		}

	}

}
