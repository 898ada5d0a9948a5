/*
 * Orders update entries newest first by comparing the second argument's updateTime against the
 * first. Both arguments must be UserUpdate instances.
 */
package com.selnevio.activity.msg;

import com.selnevio.lib.model.UserUpdate;

import java.util.Comparator;

/**
 * 更新条目按更新时间排序，最新的在前
 */
final class UpdateEntryComparator implements Comparator<Object> {
	final UserUpdateSupplyListActivity activity;

	UpdateEntryComparator(UserUpdateSupplyListActivity listActivity) {
		activity = listActivity;
	}

	@Override
	public int compare(Object a, Object b) {
		return Long.compare(((UserUpdate) b).updateTime, ((UserUpdate) a).updateTime);
	}
}
