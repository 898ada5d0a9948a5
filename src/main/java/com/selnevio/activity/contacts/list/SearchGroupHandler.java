/*
 * Applies search results to SerchGroupActivity's views on the handler's thread, driven by the what
 * codes that the search tasks and text watcher send. Code 1 shows the empty view, and 2 builds a
 * new adapter over groups for a first page. Code 8 refreshes the existing adapter after more
 * groups were appended. Code 3 hides the list and resets results, and 4 decides from total whether
 * the next-page button shows.
 */
package com.selnevio.activity.contacts.list;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selnevio.contacts.ui.SearchGroupAdapter;

final class SearchGroupHandler extends Handler {
    final SerchGroupActivity activity;

    SearchGroupHandler(SerchGroupActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        if (message.what == 1) {
            this.activity.progressDialog.dismiss();
            this.activity.resultList.setVisibility(View.GONE);
            this.activity.emptyView.setVisibility(View.VISIBLE);
        } else if (message.what == 2) {
            this.activity.progressDialog.dismiss();
            this.activity.emptyView.setVisibility(View.GONE);
            this.activity.resultList.setVisibility(View.VISIBLE);
            this.activity.adapter = new SearchGroupAdapter(this.activity, this.activity.groups, this.activity.keyword);
            this.activity.resultList.setAdapter(this.activity.adapter);
        } else if (message.what == 3) {
            this.activity.resultList.setVisibility(View.GONE);
            this.activity.resetResults();
            this.activity.emptyView.setVisibility(View.GONE);
        } else if (message.what == 8) {
            this.activity.progressDialog.dismiss();
            this.activity.emptyView.setVisibility(View.GONE);
            this.activity.resultList.setVisibility(View.VISIBLE);
            this.activity.adapter.notifyDataSetChanged();
            // The button hides once the adapter holds every result, for example total 23 with 23
            // rows loaded.
            if (this.activity.total <= this.activity.adapter.getCount()) {
                this.activity.nextPageButton.setVisibility(View.GONE);
            } else {
                this.activity.nextPageButton.setVisibility(View.VISIBLE);
            }
        } else if (message.what == 4) {
            // Ten results per page
            if (this.activity.total <= (this.activity.page + 1) * 10) {
                // This branch runs when total fits in pages 0 through page. For example, with
                // total 25 it runs on page 2 (25 <= 30), while on page 1 (25 <= 20 is false) the
                // button shows.
                this.activity.nextPageButton.setVisibility(View.GONE);
            } else {
                this.activity.nextPageButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
