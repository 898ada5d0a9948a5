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
	UserItemClickListener(UserUpdateSupplyListActivity updatesuplysListActivity) {
		this.activity = updatesuplysListActivity;
	}

	/**
	 * 设置点击联系人item后的事件
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (this.activity.loadingMore) {
			UserUpdate tmpEntry = (UserUpdate) this.activity.updateItems.get(position);
			this.activity.filteredAdapter.markRead(position);
			ActivityUtils
					.openContactDetail(this.activity, -1, this.activity.currentUid,
							tmpEntry.getUserId(), tmpEntry.getGroupId(),
							this.activity.chatDb, true,
							new boolean[16], 2,
							DetailActivity.class);
		} else if (this.activity.updateItems.size() != 0) {
			UserUpdate tmpEntry = (UserUpdate) this.activity.updateItems.get(position);
			this.activity.adapter.markRead(position);
			ActivityUtils.openContactDetail(this.activity, -1, this.activity.currentUid,
					tmpEntry.getUserId(), tmpEntry.getGroupId(), this.activity.chatDb, true,
					new boolean[] { tmpEntry.hasUpdate0(), tmpEntry.hasUpdate1(),
							tmpEntry.hasUpdate2(), tmpEntry.hasUpdate3(),
							tmpEntry.hasUpdate4(), tmpEntry.hasUpdate5(),
							tmpEntry.hasUpdate6(), tmpEntry.hasUpdate7(),
							tmpEntry.hasUpdate8(), tmpEntry.hasUpdate9(),
							tmpEntry.hasUpdate10(), tmpEntry.hasUpdate11(),
							tmpEntry.hasUpdate12(), tmpEntry.hasUpdate13(),
							tmpEntry.hasUpdate14(), tmpEntry.hasUpdate15() }, 2,
					DetailActivity.class);
		} else {
			UserUpdate tmpEntry = (UserUpdate) this.activity.updateItems.get(position);
			this.activity.filteredAdapter.markRead(position);
			ActivityUtils.openContactDetail(this.activity, -1, this.activity.currentUid,
					tmpEntry.getUserId(), tmpEntry.getGroupId(), this.activity.chatDb, true,
					new boolean[] { false, false, false, false, false, false,
							false, false, false, false, false, false, false,
							false, false, true }, 2, DetailActivity.class);
		}
		// 设置切换动画，从右边进入，左边退出
		this.activity.overridePendingTransition(R.anim.pushin_fromright,
				R.anim.pushout_toleft);
	}
}
