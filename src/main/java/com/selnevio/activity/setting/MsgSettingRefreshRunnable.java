/*
 * Runnable that only calls MsgSettingActivity.saveSettings, on whichever thread executes it.
 */
package com.selnevio.activity.setting;

final class MsgSettingRefreshRunnable implements Runnable {
    final MsgSettingActivity activity;

    MsgSettingRefreshRunnable(MsgSettingActivity msgSettingActivity) {
        this.activity = msgSettingActivity;
    }

    @Override
    public final void run() {
        this.activity.saveSettings();
    }
}
