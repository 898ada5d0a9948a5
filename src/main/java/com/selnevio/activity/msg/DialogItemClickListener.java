package com.selnevio.activity.msg;

import android.content.DialogInterface;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.ContactEntry;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class DialogItemClickListener implements DialogInterface.OnClickListener {
	final UserUpdateSupplyListActivity activity;

	/**
	 * 构造器
	 */
	DialogItemClickListener(UserUpdateSupplyListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		int len = this.activity.phoneList.size();
		if (which == len)
			ActivityUtils.saveContact(this.activity, this.activity.contactDetail.mobile,
					this.activity.contactDetail.getName(), this.activity.contactDetail.getCompany(),
					this.activity.contactDetail.getJob(), this.activity.contactDetail.email,
					AppConfig.contactAccount);
		else if (which < len) {
			ContactEntry tmpPhone = (ContactEntry) this.activity.phoneList.get(which);
			String str1 = ((ContactEntry) this.activity.phoneList.get(which)).getNumber();
			ActivityUtils.saveContactPhone(this.activity, str1, tmpPhone,
					this.activity.contactDetail.getName(), this.activity.contactDetail.getCompany(),
					this.activity.contactDetail.getJob(), this.activity.contactDetail.email,
					AppConfig.contactAccount);
		}
	}
}
