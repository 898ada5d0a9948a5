package com.selnevio.lib.model;

/**
 * A row of the organisation menu. rowKind: 0 entry, 1 header, 2 function. type: 1 special row, 2 organisation,
 * 3 public phone group. action: 1 recent contacts, 2 create organisation, 3 search organisation.
 */
public class GroupItem2 {
	public int rowKind, type, action, id;
	public String title;
	public boolean checked;

	public GroupItem2(int rowKind, int type, int action, String title, int id, boolean checked) {
		this.rowKind = rowKind;
		this.type = type;
		this.action = action;
		this.title = title;
		this.id = id;
		this.checked = checked;
	}

	public int getType() {
		return type;
	}

	public int getAction() {
		return action;
	}
}
