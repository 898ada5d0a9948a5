package com.selnevio.activity.contacts.list;

import android.app.ProgressDialog;
import android.view.View;

final class RefreshGroupListClickListener implements View.OnClickListener {
    final MainActivity activity;

    RefreshGroupListClickListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
    public void onClick(View v) {
      // The flag is set even when the user is not logged in, so a later LoadGroupListTask run
      // takes the fetch branch.
      activity.refreshRequested = true;
      if (MainActivity.dbHelper.isLoggedIn(MainActivity.userId)) {
        activity.refreshView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.progressDialog = ProgressDialog.show(activity.context, "请稍等", "正在获取组织列表，请稍等...");
        activity.progressDialog.setCancelable(false);
        new Thread(activity.refreshGroupListTask).start();
      }
    }
}
