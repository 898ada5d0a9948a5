package com.selnevio.activity.contacts.chat;

import android.view.View;

import com.selnevio.lib.model.ChatMessage;

final class PopupDeleteClickListener
    implements android.view.View.OnClickListener
{

    final DeleteMenuLongClickListener parent;

    PopupDeleteClickListener(DeleteMenuLongClickListener deletemenulongclicklistener)
    {
        parent = deletemenulongclicklistener;
    }

    public final void onClick(View view)
    {
        parent.popup.dismiss();
        ChatMessage chatmessage = (ChatMessage)parent.activity.messages.get(parent.position);
        parent.activity.messages.remove(chatmessage);
        parent.activity.chatStore.deleteMessage(parent.activity.userId, chatmessage.getChatId(), chatmessage.getSendTime(), chatmessage.getFromId());
        parent.activity.notifyDataSetChanged();
    }
}
