/*
 * Data holder of one message-tab row (type, icon, count, title, summary), used through public
 * fields or accessors; title and summary have setters only.
 */
package com.selnevio.lib.common;

/** A category row of the message tab (type from MsgType). */
public class MsgItem {
	public int type, icon, count;
	public String title, summary;

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getIcon() {
		return icon;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
