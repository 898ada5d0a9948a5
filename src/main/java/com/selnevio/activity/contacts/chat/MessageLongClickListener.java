/*
 * Long-press handler that does not act itself: it hands ChatActivity a LongPressCallback tied to
 * this message. adapter.context must be a ChatActivity for the cast to succeed.
 */
package com.selnevio.activity.contacts.chat;

import android.view.View;

import com.selnevio.lib.model.ChatMessage;

final class MessageLongClickListener implements View.OnLongClickListener
{
    final ChatAdapter adapter;
    int position;
    ChatMessage message;

    public MessageLongClickListener(ChatAdapter chatAdapter, int itemPosition, ChatMessage chatMessage)
    {
        adapter = chatAdapter;
        position = itemPosition;
        message = chatMessage;
    }

    public final boolean onLongClick(View view)
    {
        ((ChatActivity)adapter.context).setLongPressCallback(new LongPressCallback(this));
        // Returning true marks the long press as consumed.
        return true;
    }
}
