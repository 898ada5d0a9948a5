/*
 * Confirm handler for resending. Without a network it only shows a toast. Otherwise it starts a
 * new SendMessageTask with the message's chat id, type, content and attachment, a mime string
 * taken from adapter.mediaType, and the current time in seconds.
 */
package com.selnevio.activity.contacts.chat;

import android.content.DialogInterface;
import android.widget.Toast;

import com.selnevio.lib.utils.utils.HttpRequestUtils;

final class ResendConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    final ResendClickListener parent;

    ResendConfirmListener(ResendClickListener listener)
    {
        parent = listener;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        if(!HttpRequestUtils.isNetworkAvailable(parent.adapter.context))
        {
            Toast.makeText(parent.adapter.context, "网络连接不可用，请稍后重试。", Toast.LENGTH_SHORT).show();
        } else
        {
            String mime = "";
            // The original send time and milliTime become localId and localMilli for
            // updateSentMessage, and atUid stays empty on a resend.
            if(parent.adapter.mediaType == 2)
                mime = "amr";
            else
            if(parent.adapter.mediaType == 3)
                mime = "image/jpeg";
            else
            if(parent.adapter.mediaType == 4)
                mime = "*/";
            (new SendMessageTask(parent.adapter, parent.message.getChatId(), parent.message.getType(), parent.message.getContent().toString(), parent.message.getAttachment(), mime, System.currentTimeMillis() / 1000L, parent.holder, parent.message.getSendTime(), parent.message.milliTime)).execute(new String[] {
                ""
            });
        }
    }
}
