/*
 * Holds one contact-update or supply/demand record plus sixteen per-field flags. The long
 * constructor delegates to the short one with fromSelf false, then adds the message id and the
 * read, remark and sign states; the short one leaves those at 0 and false. Callers set the flags
 * directly on the array, and each of hasUpdate0 to hasUpdate15 reads the entry with its own index.
 */
package com.selnevio.lib.model;

import android.content.Context;

/**
 * An update of a contact (msg_userupdate row) or a supply/demand post (msg_supply_deman row, fromSelf).
 * flags are the per-field update flags in the msg_userupdate column order (see ContactInfo2).
 */
public class UserUpdate {
	public int uid, mid, ufid, gid;
	public boolean read, remark, sign, fromSelf;
	public long updateTime;
	/**
	 * Always sixteen entries, all false until a caller sets them; an index outside 0..15 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean[] flags = new boolean[16];

	public UserUpdate(Context context, int uid, int mid, int ufid, int gid, boolean read, boolean remark,
			boolean sign, long updateTime) {
		// Passes false for fromSelf, so records built this way are contact updates; the context is
		// forwarded but not stored.
		this(context, uid, ufid, gid, false, updateTime);
		this.mid = mid;
		this.read = read;
		this.remark = remark;
		this.sign = sign;
	}

	public UserUpdate(Context context, int uid, int ufid, int gid, boolean fromSelf, long updateTime) {
		this.uid = uid;
		this.ufid = ufid;
		this.gid = gid;
		this.fromSelf = fromSelf;
		this.updateTime = updateTime;
	}

	/** The contact's ufid. */
	public int getUserId() {
		return ufid;
	}

	public int getGroupId() {
		return gid;
	}

	public boolean isRead() {
		return read;
	}

	public boolean hasUpdate0() {
		return flags[0];
	}

	public boolean hasUpdate1() {
		return flags[1];
	}

	public boolean hasUpdate2() {
		return flags[2];
	}

	public boolean hasUpdate3() {
		return flags[3];
	}

	public boolean hasUpdate4() {
		return flags[4];
	}

	public boolean hasUpdate5() {
		return flags[5];
	}

	public boolean hasUpdate6() {
		return flags[6];
	}

	public boolean hasUpdate7() {
		return flags[7];
	}

	public boolean hasUpdate8() {
		return flags[8];
	}

	public boolean hasUpdate9() {
		return flags[9];
	}

	public boolean hasUpdate10() {
		return flags[10];
	}

	public boolean hasUpdate11() {
		return flags[11];
	}

	public boolean hasUpdate12() {
		return flags[12];
	}

	public boolean hasUpdate13() {
		return flags[13];
	}

	public boolean hasUpdate14() {
		return flags[14];
	}

	public boolean hasUpdate15() {
		return flags[15];
	}
}
