/*
 * Action for a long-pressed message. If the sender is not the current user, it adds a mention
 * entry to ExitApplication.mentionList holding the sender's name and uid; if it is the user's own
 * message, it only shows a toast.
 */
package com.selnevio.activity.contacts.chat;

import android.widget.Toast;

import com.selnevio.activity.ExitApplication;
import com.selnevio.lib.utils.utils.ActionCallback;

import java.util.HashMap;

final class LongPressCallback
    implements ActionCallback
{

    final MessageLongClickListener parent;

    LongPressCallback(MessageLongClickListener listener)
    {
        parent = listener;
    }

    public final void onAction()
    {
        if(parent.message.getFromId() != parent.adapter.userId)
        {
            // A fresh map is made each time, so a later press does not change entries already in
            // mentionList.
            parent.adapter.longPressMap = new HashMap();
            // The name is looked up in adapter.userNames using the sender id.
            parent.adapter.longPressMap.put("longName", parent.adapter.userNames.get(parent.message.getFromId()));
            parent.adapter.longPressMap.put("longUid", parent.message.getFromId());
            ExitApplication.mentionList.add(parent.adapter.longPressMap);
        } else
        {
            Toast.makeText(parent.adapter.context, "不能@自己！", Toast.LENGTH_SHORT).show();
        }
    }
}
