package com.selnevio.lib.view;

/** Called by PullRefreshListView when the list is pulled down and let go. */
public interface OnRefreshListener {
    void onRefresh();
}
