/*
 * Click handler that ignores the clicked view and forwards every click to the static
 * ChatSettingActivity.showClearRecordDialog for its owning activity.
 */
package com.selnevio.activity.setting;

import android.view.View;

final class ChatSettingClickListener implements View.OnClickListener {
    final ChatSettingActivity activity;

    ChatSettingClickListener(ChatSettingActivity chatSettingActivity) {
        this.activity = chatSettingActivity;
    }

    @Override
    public final void onClick(View view) {
        ChatSettingActivity.showClearRecordDialog(this.activity);
    }
}
