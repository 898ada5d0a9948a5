package com.selnevio.lib.utils.utils;

/** Called when an organisation has been picked. */
public interface OnGroupSelectListener {
	void onSelect();
}
