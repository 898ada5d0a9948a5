/*
 * Drives the snow animation: each message invalidates the snow view and queues the next one 100 ms
 * later, so redraws repeat about ten times a second.
 */
package com.selnevio.activity.msg;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
    final NewsMsgDetailActivity activity;

    RefreshHandler(NewsMsgDetailActivity newsMsgDetailActivity) {
        this.activity = newsMsgDetailActivity;
    }

    // Redraws the animation view every 100 ms
    public final void scheduleRefresh() {
        // Removing pending messages first keeps at most one redraw queued, however often this is
        // called.
        removeMessages(0);
        sendMessageDelayed(obtainMessage(0), 100);
    }

    @Override
    public final void handleMessage(Message message) {
        this.activity.snowView.invalidate();
        scheduleRefresh();
    }
}
