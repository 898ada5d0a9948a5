package com.selnevio.activity.contacts.list;

import com.selnevio.lib.utils.observer.ResultObserver;

final class SearchResultListener implements ResultObserver.Listener {
	final FindLostPeopleActivity activity;

	SearchResultListener(FindLostPeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShake() {
		FindLostPeopleActivity.onShake(activity);
	}
}
