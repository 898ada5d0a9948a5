/*
 * Callback that ApplyJoinClickListener passes to afterReject; when fired, it stores its row
 * position in the shared static field ExitApplication.rejectPosition.
 */
package com.selnevio.contacts.ui;

import com.selnevio.activity.ExitApplication;
import com.selnevio.lib.utils.utils.OnRejectListener;

final class ApplyRejectCallback implements OnRejectListener {
	final ApplyJoinClickListener listener;
	private final int position;

	ApplyRejectCallback(ApplyJoinClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public final void onReject() {
		ExitApplication.rejectPosition = position;
	}
}
