package com.selnevio.lib.model;

/** A member row of a sectioned member list (type 2 organisation member, 3 public phone entry). */
public class MemberItem {
	public String name, detail, phone;
	public int type, ufid, gid;

	public void setName(String name) {
		this.name = name;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUfid(int ufid) {
		this.ufid = ufid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}
}
