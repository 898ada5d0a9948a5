package com.selnevio.lib.model;

/** Header of a group of contacts: its title, size and how many of them are checked. */
public class GroupHeader {
	public String title;
	public int count, checkedCount;

	public GroupHeader(String title, int count, int checkedCount) {
		this.title = title;
		this.count = count;
		this.checkedCount = checkedCount;
	}
}
