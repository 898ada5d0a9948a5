package com.selnevio.lib.model;

/** A titled line of the contact detail lists; updated marks a value changed in a recent update. */
public class ContactField {
	public String title, content;
	public boolean updated;

	public ContactField() {
	}

	public ContactField(String title, String content, boolean updated) {
		this.title = title;
		this.content = content;
		this.updated = updated;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void clearUpdated() {
		updated = false;
	}
}
