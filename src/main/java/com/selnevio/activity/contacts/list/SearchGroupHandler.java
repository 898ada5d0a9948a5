package com.selnevio.activity.contacts.list;

import android.os.Handler;
import android.os.Message;

import com.selnevio.contacts.ui.SearchGroupAdapter;

final class SearchGroupHandler extends Handler {
    final SerchGroupActivity activity;

    SearchGroupHandler(SerchGroupActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        if (message.what == 1) {
            this.activity.progressDialog.dismiss();
            this.activity.resultList.setVisibility(8);
            this.activity.emptyView.setVisibility(0);
        } else if (message.what == 2) {
            this.activity.progressDialog.dismiss();
            this.activity.emptyView.setVisibility(8);
            this.activity.resultList.setVisibility(0);
            this.activity.adapter = new SearchGroupAdapter(this.activity, this.activity.groups, this.activity.keyword);
            this.activity.resultList.setAdapter(this.activity.adapter);
        } else if (message.what == 3) {
            this.activity.resultList.setVisibility(8);
            this.activity.resetResults();
            this.activity.emptyView.setVisibility(8);
        } else if (message.what == 8) {
            this.activity.progressDialog.dismiss();
            this.activity.emptyView.setVisibility(8);
            this.activity.resultList.setVisibility(0);
            this.activity.adapter.notifyDataSetChanged();
            if (this.activity.total <= this.activity.adapter.getCount()) {
                this.activity.nextPageButton.setVisibility(8);
            } else {
                this.activity.nextPageButton.setVisibility(0);
            }
        } else if (message.what == 4) {
            new StringBuilder(String.valueOf(this.activity.page)).append(" 搜索 ").append(this.activity.total).toString();
            // Ten results per page
            if (this.activity.total <= (this.activity.page + 1) * 10) {
                this.activity.nextPageButton.setVisibility(8);
            } else {
                this.activity.nextPageButton.setVisibility(0);
            }
        }
    }
}
