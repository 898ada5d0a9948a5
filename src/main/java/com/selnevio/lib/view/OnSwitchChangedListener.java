package com.selnevio.lib.view;

/** Called when a switch is turned on or off. */
public interface OnSwitchChangedListener {
	void onSwitchChanged(boolean checked);
}
