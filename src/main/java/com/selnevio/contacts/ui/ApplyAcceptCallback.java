/*
 * Callback that ApplyResultHandler passes to afterAccept; when fired, it stores its row position
 * in the shared static field ExitApplication.acceptPosition.
 */
package com.selnevio.contacts.ui;

import com.selnevio.activity.ExitApplication;
import com.selnevio.listener.OnAcceptListener;

final class ApplyAcceptCallback implements OnAcceptListener {
	final ApplyResultHandler handler;
	private final int position;

	ApplyAcceptCallback(ApplyResultHandler handler, int position) {
		this.handler = handler;
		this.position = position;
	}

	@Override
	public final void onAccept() {
		ExitApplication.acceptPosition = position;
	}
}
