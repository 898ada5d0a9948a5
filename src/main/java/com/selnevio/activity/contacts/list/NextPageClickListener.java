/*
 * Raises SerchGroupActivity's page counter by one before asking it to load the next page, so the
 * loader reads the new page number.
 */
package com.selnevio.activity.contacts.list;

import android.view.View;

final class NextPageClickListener implements View.OnClickListener {
    final SerchGroupActivity activity;

    NextPageClickListener(SerchGroupActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.page = this.activity.page + 1;
        this.activity.loadNextPage();
    }
}
