/*
 * Starts a praise request on a new thread through PraiseRunnable. The icon is disabled first so
 * repeat taps cannot start more requests, and MsgDetailHandler re-enables it on network failure
 * with code 10.
 */
package com.selnevio.activity.msg;

import android.view.View;

final class PraiseClickListener implements View.OnClickListener {
    final NewsMsgDetailActivity activity;

    PraiseClickListener(NewsMsgDetailActivity newsMsgDetailActivity) {
        this.activity = newsMsgDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.praiseIcon.setClickable(false);
        new Thread(new PraiseRunnable(this.activity)).start();
    }
}
