package com.selnevio.lib.model;

/** A way to sort a member list: the userfield column, its title and whether it is chosen. */
public class SortOption {
	public String field, title;
	public boolean checked;

	public void setField(String field) {
		this.field = field;
	}

	public String getField() {
		return field;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
