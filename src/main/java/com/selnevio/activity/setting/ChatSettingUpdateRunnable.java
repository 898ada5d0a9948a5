/*
 * Runnable that calls the static ChatSettingActivity.submitChatConfig for its owning activity, on
 * whichever thread runs it.
 */
package com.selnevio.activity.setting;

final class ChatSettingUpdateRunnable implements Runnable {
    final ChatSettingActivity activity;

    ChatSettingUpdateRunnable(ChatSettingActivity chatSettingActivity) {
        this.activity = chatSettingActivity;
    }

    @Override
    public final void run() {
        ChatSettingActivity.submitChatConfig(this.activity);
    }
}
