/*
 * Switch listener that passes the master switch's state to setAllChecked on MsgSettingActivity's
 * settings adapter.
 */
package com.selnevio.activity.setting;

import com.selnevio.lib.view.OnSwitchChangedListener;

/**
 * Switch变化监听
 */
final class SwitchChangeListener implements OnSwitchChangedListener {
    final MsgSettingActivity activity;

    SwitchChangeListener(MsgSettingActivity msgSettingActivity) {
        this.activity = msgSettingActivity;
    }

    @Override
    public final void onSwitchChanged(boolean checked) {
        // The state is read back from activitySwitch.getSwitchState; the checked argument is not
        // used.
        this.activity.settingAdapter.setAllChecked(this.activity.activitySwitch.getSwitchState());
    }
}
