/*
 * Holds a pickable organisation's int gid, name and selection flag; GroupSelectAdapter rewrites
 * selected so at most one item is set at a time.
 */
package com.selnevio.lib.model;

/** An organisation the user may pick. */
public class GroupItem {
	public int gid;
	public String name;
	public boolean selected;

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getGid() {
		return gid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
