package com.selnevio.activity.contacts.chat;

import android.app.AlertDialog;
import android.view.View;

import com.selnevio.lib.model.ChatMessage;

final class ResendClickListener
    implements android.view.View.OnClickListener
{

    final ChatAdapter activity;
    int position;
    ChatMessage message;
    ChatViewHolder holder;

    public ResendClickListener(ChatAdapter chatadapter, int i, ChatMessage chatmessage, ChatViewHolder chatviewholder)
    {
        activity = chatadapter;
        position = i;
        message = chatmessage;
        holder = chatviewholder;
    }

    public final void onClick(View view)
    {
        activity.pendingPosition = position;
        activity.mediaType = message.getType();
        (new AlertDialog.Builder(activity.context)).setTitle("提示").setMessage("是否重发该消息？").setPositiveButton("是", new ResendConfirmListener(this)).setNegativeButton("否", null).create().show();
    }
}
