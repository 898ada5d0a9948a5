/*
 * Serializable data holder for a member row of the pick lists, built either in full or as a
 * name-only header; checked marks a ticked row.
 */
package com.selnevio.lib.model;

import java.io.Serializable;

/** A member row of the pick lists; an index-letter header carries only its letter as name. */
public class ContactInfo implements Serializable {
	/**
	 * AddMemberListActivity treats a uid of 0 or less as a member who has not registered.
	 */
	public int ufid, uid;
	public String name, phone, avatar;
	public boolean checked;

	public ContactInfo() {
	}

	public ContactInfo(String name) {
		this.name = name;
	}

	public ContactInfo(int ufid, String name, String phone, int uid, String avatar) {
		this.ufid = ufid;
		this.name = name;
		this.phone = phone;
		this.uid = uid;
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUfid(int ufid) {
		this.ufid = ufid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUserId() {
		return uid;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
