package com.selnevio.activity.contacts.list;

import android.view.View;

final class NextPageClickListener implements View.OnClickListener {
    final SerchGroupActivity activity;

    NextPageClickListener(SerchGroupActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.page = this.activity.page + 1;
        new StringBuilder(" 下一页:").append(this.activity.page).append(" ").append(this.activity.total).toString();
        this.activity.loadNextPage();
    }
}
