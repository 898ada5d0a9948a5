package com.selnevio.activity.contacts.chat;

import android.view.View;
import android.widget.PopupWindow;

import com.selnevio.lib.utils.utils.DisplayUtils;

final class DeleteMenuLongClickListener
    implements android.view.View.OnLongClickListener
{

    final ChatAdapter activity;
    PopupWindow popup;
    int position;

    DeleteMenuLongClickListener(ChatAdapter chatadapter, int i)
    {
        activity = chatadapter;
        popup = null;
        position = i;
    }

    public final boolean onLongClick(View view)
    {
        popup = activity.createPopupMenu(activity.context, false);
        int ai[] = new int[2];
        int i = DisplayUtils.dip2px(activity.context, 30F);
        view.getLocationOnScreen(ai);
        popup.showAtLocation(view, 51, (ai[0] + view.getWidth() / 2) - i / 2, ai[1] - DisplayUtils.dip2px(activity.context, 40F));
        activity.deleteView.setOnClickListener(new PopupDeleteClickListener(this));
        return false;
    }
}
