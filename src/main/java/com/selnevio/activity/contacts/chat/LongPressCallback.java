package com.selnevio.activity.contacts.chat;

import android.widget.Toast;

import com.selnevio.activity.ExitApplication;
import com.selnevio.lib.utils.utils.ActionCallback;

import java.util.HashMap;

final class LongPressCallback
    implements ActionCallback
{

    final MessageLongClickListener parent;

    LongPressCallback(MessageLongClickListener messagelongclicklistener)
    {
        parent = messagelongclicklistener;
    }

    public final void onAction()
    {
        if(parent.message.getFromId() != parent.activity.userId)
        {
            parent.activity.longPressMap = new HashMap();
            parent.activity.longPressMap.put("longName", parent.activity.userNames.get(parent.message.getFromId()));
            parent.activity.longPressMap.put("longUid", parent.message.getFromId());
            ExitApplication.mentionList.add(parent.activity.longPressMap);
        } else
        {
            Toast.makeText(parent.activity.context, "不能@自己！", 0).show();
        }
    }
}
