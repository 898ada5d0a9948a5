/*
 * Refreshes the cached permission for the selected group, keeping the previous value when
 * getPermission returns -1, then rebuilds the group list through refreshGroupList.
 */
package com.selnevio.activity.contacts.list;

import com.selnevio.activity.ExitApplication;

final class GroupListRefresher implements Runnable{
	final MainActivity activity;
	GroupListRefresher(MainActivity activity){
		this.activity = activity;
	}
	public final void run(){
		int auth = activity.dbHelper.getPermission(
				activity.userId,
				MainActivity.userId,
				activity.groupListAdapter.getSelectedGid());

		if(auth!=-1){
			ExitApplication.permission = auth;
		}

		activity.refreshGroupList();
	}
}
