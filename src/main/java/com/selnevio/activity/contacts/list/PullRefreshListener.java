package com.selnevio.activity.contacts.list;

import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.view.OnRefreshListener;

final class PullRefreshListener implements OnRefreshListener {
    final MainActivity activity;

    PullRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onRefresh()
    {
      // The flag is set before the network check, so it is set in both branches.
      MainActivity.pullRefreshing = true;
      if (HttpRequestUtils.isNetworkAvailable(activity.context))
        new Thread(activity.pullRefreshTask).start();
      else
        activity.handler.sendEmptyMessage(36);
    }
}
