package com.selnevio.activity.contacts.list;

import android.view.View;

final class SelectAllClickListener implements View.OnClickListener {
	final FindLostPeopleInviteActivity activity;

	SelectAllClickListener(FindLostPeopleInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.contactAdapter.toggleAll();
		activity.contactAdapter.refreshHints(FindLostPeopleInviteActivity.sendHint, FindLostPeopleInviteActivity.selectAllHint);
	}
}
