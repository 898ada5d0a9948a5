/*
 * Tap handler for a row's resend control. It records the row position and message type on the
 * adapter, then asks for confirmation in an AlertDialog whose yes button runs
 * ResendConfirmListener with this listener's message and holder.
 */
package com.selnevio.activity.contacts.chat;

import android.app.AlertDialog;
import android.view.View;

import com.selnevio.lib.model.ChatMessage;

final class ResendClickListener
    implements android.view.View.OnClickListener
{

    final ChatAdapter adapter;
    int position;
    ChatMessage message;
    ChatViewHolder holder;

    public ResendClickListener(ChatAdapter chatAdapter, int itemPosition, ChatMessage chatMessage, ChatViewHolder viewHolder)
    {
        adapter = chatAdapter;
        position = itemPosition;
        message = chatMessage;
        holder = viewHolder;
    }

    public final void onClick(View view)
    {
        // These are stored on the adapter before the dialog opens, because ResendConfirmListener
        // reads mediaType from there; answering no just closes the dialog.
        adapter.pendingPosition = position;
        adapter.mediaType = message.getType();
        (new AlertDialog.Builder(adapter.context)).setTitle("提示").setMessage("是否重发该消息？").setPositiveButton("是", new ResendConfirmListener(this)).setNegativeButton("否", null).create().show();
    }
}
