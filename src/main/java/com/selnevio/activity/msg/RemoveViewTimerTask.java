/*
 * Timer task that sends code 8 from the timer thread to the activity's handler, so the snow view
 * is removed on the handler's thread.
 */
package com.selnevio.activity.msg;

import java.util.TimerTask;

final class RemoveViewTimerTask extends TimerTask {
    final NewsMsgDetailActivity activity;

    RemoveViewTimerTask(NewsMsgDetailActivity newsMsgDetailActivity) {
        this.activity = newsMsgDetailActivity;
    }

    @Override
    public final void run() {
        this.activity.handler.sendEmptyMessage(8);
    }
}
