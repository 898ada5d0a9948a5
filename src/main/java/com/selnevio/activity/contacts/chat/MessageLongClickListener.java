package com.selnevio.activity.contacts.chat;

import android.view.View;

import com.selnevio.lib.model.ChatMessage;

final class MessageLongClickListener implements View.OnLongClickListener
{
    final ChatAdapter activity;
    int position;
    ChatMessage message;

    public MessageLongClickListener(ChatAdapter chatadapter, int i, ChatMessage chatmessage)
    {
        activity = chatadapter;
        position = i;
        message = chatmessage;
    }

    public final boolean onLongClick(View view)
    {
        ((ChatActivity)activity.context).setLongPressCallback(new LongPressCallback(this));
        return true;
    }
}
