package com.selnevio.activity.contacts.chat;

import android.content.DialogInterface;
import android.widget.Toast;

import com.selnevio.lib.utils.utils.HttpRequestUtils;

final class ResendConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    final ResendClickListener parent;

    ResendConfirmListener(ResendClickListener resendclicklistener)
    {
        parent = resendclicklistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(!HttpRequestUtils.isNetworkAvailable(parent.activity.context))
        {
            Toast.makeText(parent.activity.context, "网络连接不可用，请稍后重试。", 0).show();
        } else
        {
            String s = "";
            if(parent.activity.mediaType == 2)
                s = "amr";
            else
            if(parent.activity.mediaType == 3)
                s = "image/jpeg";
            else
            if(parent.activity.mediaType == 4)
                s = "*/";
            (new SendMessageTask(parent.activity, parent.message.getChatId(), parent.message.getType(), parent.message.getContent().toString(), parent.message.getAttachment(), s, System.currentTimeMillis() / 1000L, parent.holder, parent.message.getSendTime(), parent.message.milliTime)).execute(new String[] {
                ""
            });
        }
    }
}
