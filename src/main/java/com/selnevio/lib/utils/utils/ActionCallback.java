package com.selnevio.lib.utils.utils;

/** Called when the chosen action of a long press runs. */
public interface ActionCallback {
	void onAction();
}
