package com.selnevio.lib.model;

/** A group row of the pick-by-group lists; groupIndex is the index of its ContactGroup section. */
public class ContactEntry2 {
	public String title;
	public int groupIndex;
	public boolean checked;

	public ContactEntry2(String title, int groupIndex) {
		this.title = title;
		this.groupIndex = groupIndex;
	}

	public String getTitle() {
		return title;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
