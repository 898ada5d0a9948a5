/*
 * Starts a new group search from the text box: it hides the keyboard, resets to page 0 and calls
 * SerchGroupActivity.search when the trimmed keyword is not empty.
 */
package com.selnevio.activity.contacts.list;

import android.view.View;

import com.selnevio.lib.utils.utils.ActivityUtils;

final class SearchButtonClickListener implements View.OnClickListener {
    final SerchGroupActivity activity;

    SearchButtonClickListener(SerchGroupActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        ActivityUtils.hideKeyboard(v);
        if (this.activity.adapter != null) {
            this.activity.adapter.notifyDataSetChanged();
        }
        this.activity.page = 0;
        this.activity.keyword = this.activity.searchEdit.getText().toString().trim();
        if (!(this.activity.keyword.equals("") || this.activity.keyword == null)) {
            // A keyword that isNumeric accepts and that has at least 7 characters sets numFlag to
            // 1, for example "1234567". A 6-character "123456" gives 0.
            if (SerchGroupActivity.isNumeric(this.activity.keyword) && this.activity.keyword.length() >= 7) {
                this.activity.numFlag = 1;
            } else {
                this.activity.numFlag = 0;
            }
            this.activity.search();
        }
    }
}
