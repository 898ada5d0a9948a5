package com.selnevio.listener;

/** Called when a join request has been accepted. */
public interface OnAcceptListener {
	void onAccept();
}
