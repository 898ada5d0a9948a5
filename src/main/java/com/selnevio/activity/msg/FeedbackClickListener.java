/*
 * On tap, sends the feedback request for the shown message, but only when the POST API is enabled;
 * otherwise the click does nothing.
 */
package com.selnevio.activity.msg;

import android.view.View;

import com.selnevio.lib.config.AppConfig;

final class FeedbackClickListener implements View.OnClickListener {
    final NewsMsgDetailActivity activity;

    FeedbackClickListener(NewsMsgDetailActivity newsMsgDetailActivity) {
        this.activity = newsMsgDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        if (AppConfig.usePostApi) {
            // The task's background step ignores the string argument.
            new FeedbackTask(this.activity).execute(new String[]{""});
        }
    }
}
