/*
 * Click handler that starts AddGroupMember for the current chat. The group id, chat id,
 * viewInfoMode flag and chat name are read from the owning ChatSettingActivity at click time and
 * passed as extras.
 */
package com.selnevio.activity.setting;

import android.content.Intent;
import android.view.View;

import com.selnevio.activity.contacts.chat.AddGroupMember;

final class ChatSettingInviteListener implements View.OnClickListener {
    final ChatSettingActivity activity;

    ChatSettingInviteListener(ChatSettingActivity chatSettingActivity) {
        this.activity = chatSettingActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, AddGroupMember.class);
        intent.putExtra("gid", this.activity.groupId);
        intent.putExtra("chatid", this.activity.chatId);
        // The values are read on each click, so changes made to the activity's fields after setup
        // are picked up.
        intent.putExtra("FromMember", this.activity.viewInfoMode);
        intent.putExtra("chatName", this.activity.chatName);
        this.activity.startActivity(intent);
    }
}
