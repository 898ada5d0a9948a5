/*
 * Background task that sleeps about 100 ms, then posts code 1 to MsgSettingActivity's handler.
 */
package com.selnevio.activity.setting;

/**
 * 延迟发送消息
 */
final class DelayedMessageRunnable implements Runnable {
    final MsgSettingActivity activity;

    DelayedMessageRunnable(MsgSettingActivity msgSettingActivity) {
        this.activity = msgSettingActivity;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.activity.handler.sendEmptyMessage(1);
    }
}
