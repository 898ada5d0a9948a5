/*
 * Dialog button handler that deletes the stored records of the activity's chat for its user. It
 * then posts code 2 to the activity's handler, which shows the cleared toast.
 */
package com.selnevio.activity.setting;

import android.content.DialogInterface;

final class ConfirmChatActionListener implements DialogInterface.OnClickListener {
    final ChatSettingActivity activity;

    ConfirmChatActionListener(ChatSettingActivity chatSettingActivity) {
        this.activity = chatSettingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.dataStore.clearChatRecords(this.activity.userId, this.activity.chatId);
        this.activity.handler.sendEmptyMessage(2);
    }
}
