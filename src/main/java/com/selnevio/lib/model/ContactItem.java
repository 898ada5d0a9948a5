/*
 * Holds one contact-list row as public fields filled through setters. Several getters read a field
 * under another name: getFriendId returns ufid, getPhotoUrl returns avatar, getColumn returns
 * label, and getPhone returns displayPhones rather than the raw phones. Sorting compares the name
 * fields only.
 */
package com.selnevio.lib.model;

/** A row of the contact lists (recent contacts, group members); sorted by name. */
public class ContactItem implements Comparable<ContactItem> {
	public int type, ufid, gid;
	public String name, avatar, phones, displayPhones, label;
	public boolean hasPhoto;

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setUfid(int ufid) {
		this.ufid = ufid;
	}

	public int getFriendId() {
		return ufid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getGroupId() {
		return gid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPhotoUrl() {
		return avatar;
	}

	public void setPhones(String phones) {
		this.phones = phones;
	}

	/** The phones as shown: masked where the viewer may not see them. */
	public void setDisplayPhones(String displayPhones) {
		this.displayPhones = displayPhones;
	}

	/**
	 * Returns the display text, not the value given to setPhones, so callers needing the dialable
	 * number must read phones directly.
	 */
	public String getPhone() {
		return displayPhones;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getColumn() {
		return label;
	}

	public void setHasPhoto(boolean hasPhoto) {
		this.hasPhoto = hasPhoto;
	}

	public boolean hasPhoto() {
		return hasPhoto;
	}

	/**
	 * Uses String.compareTo, so order follows UTF-16 code units with no locale or case folding;
	 * both names must be non-null or this throws NullPointerException.
	 */
	public int compareTo(ContactItem other) {
		return name.compareTo(other.name);
	}
}
