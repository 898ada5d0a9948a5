/*
 * Tap handler for the contact update list that marks the row read in the adapter in use and opens
 * DetailActivity through ActivityUtils.openContactDetail with 16 update flags. It then plays the
 * right-to-left slide transition. In search mode the flags are all false. In the normal list they
 * are the entry's own hasUpdate0 to hasUpdate15 values. In the remaining case only the last flag
 * is set.
 */
package com.selnevio.activity.msg;

import android.view.View;
import android.widget.AdapterView;

import com.selnevio.activity.R;
import com.selnevio.activity.contacts.detail.DetailActivity;
import com.selnevio.lib.model.UserUpdate;
import com.selnevio.lib.utils.utils.ActivityUtils;

/**
 * 联系人item单击事件监听器
 */
final class UserItemClickListener implements AdapterView.OnItemClickListener {
	final UserUpdateSupplyListActivity activity;

	/**
	 * 构造器
	 */
	UserItemClickListener(UserUpdateSupplyListActivity listActivity) {
		this.activity = listActivity;
	}

	/**
	 * 设置点击联系人item后的事件
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In search mode the row is marked read on filteredAdapter, and new boolean[16] passes
		// sixteen false flags.
		if (this.activity.searchMode) {
			UserUpdate entry = (UserUpdate) this.activity.updateItems.get(position);
			this.activity.filteredAdapter.markRead(position);
			ActivityUtils
					.openContactDetail(this.activity, -1, this.activity.currentUid,
							entry.getUserId(), entry.getGroupId(),
							this.activity.chatDb, true,
							new boolean[16], 2,
							DetailActivity.class);
		} else if (this.activity.updateItems.size() != 0) {
			// In the normal list the row is marked on adapter, and its sixteen flags are passed in
			// order from index 0 to 15.
			UserUpdate entry = (UserUpdate) this.activity.updateItems.get(position);
			this.activity.adapter.markRead(position);
			ActivityUtils.openContactDetail(this.activity, -1, this.activity.currentUid,
					entry.getUserId(), entry.getGroupId(), this.activity.chatDb, true,
					new boolean[] { entry.hasUpdate0(), entry.hasUpdate1(),
							entry.hasUpdate2(), entry.hasUpdate3(),
							entry.hasUpdate4(), entry.hasUpdate5(),
							entry.hasUpdate6(), entry.hasUpdate7(),
							entry.hasUpdate8(), entry.hasUpdate9(),
							entry.hasUpdate10(), entry.hasUpdate11(),
							entry.hasUpdate12(), entry.hasUpdate13(),
							entry.hasUpdate14(), entry.hasUpdate15() }, 2,
					DetailActivity.class);
		} else {
			// When not searching and updateItems is empty, filteredAdapter is marked and only the
			// sixteenth flag is true.
			UserUpdate entry = (UserUpdate) this.activity.updateItems.get(position);
			this.activity.filteredAdapter.markRead(position);
			ActivityUtils.openContactDetail(this.activity, -1, this.activity.currentUid,
					entry.getUserId(), entry.getGroupId(), this.activity.chatDb, true,
					new boolean[] { false, false, false, false, false, false,
							false, false, false, false, false, false, false,
							false, false, true }, 2, DetailActivity.class);
		}
		// 设置切换动画，从右边进入，左边退出
		this.activity.overridePendingTransition(R.anim.pushin_fromright,
				R.anim.pushout_toleft);
	}
}
