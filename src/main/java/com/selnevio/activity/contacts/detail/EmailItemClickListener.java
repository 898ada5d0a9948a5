package com.selnevio.activity.contacts.detail;

import android.view.View;
import android.widget.AdapterView;

final class EmailItemClickListener implements AdapterView.OnItemClickListener {
	DetailActivity activity;

	EmailItemClickListener(DetailActivity indicatoractivity) {
		activity = indicatoractivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int i,
			long id) {
		if (activity.connectItems.get(i).title.equals("邮箱")) {
			DetailActivity.showEmailOptions(activity);
		}

	}

}
