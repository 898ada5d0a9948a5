package com.selnevio.lib.utils.utils;

/** Called when a join request has been rejected. */
public interface OnRejectListener {
	void onReject();
}
