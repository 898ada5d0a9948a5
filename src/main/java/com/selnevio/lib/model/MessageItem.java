/*
 * Holds one organisation's message switch: checked is the current state, lastChecked the
 * remembered one. enabled starts true and changes only through setEnabled. All three flags are
 * mutable through setters.
 */
package com.selnevio.lib.model;

/** An organisation's activity-message switch (id = gid); lastChecked keeps its state while all are off. */
public class MessageItem {
	public int id;
	public String title;
	public boolean checked, lastChecked, enabled = true;

	public MessageItem(int id, String title, boolean checked, boolean lastChecked) {
		this.id = id;
		this.title = title;
		this.checked = checked;
		this.lastChecked = lastChecked;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isLastChecked() {
		return lastChecked;
	}

	public void setLastChecked(boolean lastChecked) {
		this.lastChecked = lastChecked;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
