package com.selnevio.lib.model;

/** An entry of a public phone group (pg_field row). */
public class PublicGroupInfo {
	public int pgfid, pgid;
	public String name, phone, column;

	public PublicGroupInfo(int pgfid, int pgid, String name, String phone, String column) {
		this.pgfid = pgfid;
		this.pgid = pgid;
		this.name = name;
		this.phone = phone;
		this.column = column;
	}
}
