/*
 * Delete button handler for the copy-and-delete popup: it closes the popup, removes the message at
 * the stored position from adapter.messages and from chatStore, and refreshes the list.
 */
package com.selnevio.activity.contacts.chat;

import android.view.View;

import com.selnevio.lib.model.ChatMessage;

final class DeleteClickListener
    implements android.view.View.OnClickListener
{

    final CopyMenuLongClickListener parent;

    DeleteClickListener(CopyMenuLongClickListener listener)
    {
        parent = listener;
    }

    public final void onClick(View view)
    {
        parent.popup.dismiss();
        // position was captured when the long press was handled; the list is raw, so the cast is
        // needed.
        ChatMessage chatMessage = (ChatMessage)parent.adapter.messages.get(parent.position);
        parent.adapter.messages.remove(chatMessage);
        // chatStore matches the stored row by user, chat id, send time and sender.
        parent.adapter.chatStore.deleteMessage(parent.adapter.userId, chatMessage.getChatId(), chatMessage.getSendTime(), chatMessage.getFromId());
        parent.adapter.notifyDataSetChanged();
    }
}
