package com.selnevio.lib.model;

/** Header of a section of members: its title and the count text ("[n]"). */
public class SectionHeader {
	public String title, count;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
