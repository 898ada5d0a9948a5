/*
 * Click listener for a row's reject control. It casts the adapter's context to
 * ApplyJoinMsgListAct, so it only works in that activity, and passes afterReject a callback
 * holding this row's position.
 */
package com.selnevio.contacts.ui;

import android.view.View;

import com.selnevio.activity.msg.ApplyJoinMsgListAct;

final class ApplyJoinClickListener implements View.OnClickListener {
	final ApplyJoinMsgAdapter adapter;
	private final int position;

	ApplyJoinClickListener(ApplyJoinMsgAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		((ApplyJoinMsgListAct) this.adapter.context).afterReject(new ApplyRejectCallback(this, position));
	}
}
