/*
 * Holds one msg_discuss row as public fields. All of them are text except the int id, including
 * both timestamps and the type code. CommentAdapter reads name, toName, comment and groupBy to
 * draw a row; only type has a getter.
 */
package com.selnevio.lib.model;

/** A comment or praise on a message (msg_discuss row); type "1" praise, "2" comment. */
public class MsgComment {
	public int id;
	/**
	 * A null or empty toName marks a plain comment; a non-empty value makes CommentAdapter show
	 * the row as a reply.
	 */
	public String fromUid, toUid, type, createTime, updateTime, name, toName, comment, groupBy;

	public void setId(int id) {
		this.id = id;
	}

	public void setFromUid(String fromUid) {
		this.fromUid = fromUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}
}
