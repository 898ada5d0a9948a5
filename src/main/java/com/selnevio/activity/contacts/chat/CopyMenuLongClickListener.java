package com.selnevio.activity.contacts.chat;

import android.view.View;
import android.widget.PopupWindow;

import com.selnevio.lib.utils.utils.DisplayUtils;

final class CopyMenuLongClickListener
    implements android.view.View.OnLongClickListener
{

    final ChatAdapter activity;
    PopupWindow popup;
    int position;

    CopyMenuLongClickListener(ChatAdapter chatadapter, int i)
    {
        activity = chatadapter;
        popup = null;
        position = i;
    }

    public final boolean onLongClick(View view)
    {
        popup = activity.createPopupMenu(activity.context, true);
        int ai[] = new int[2];
        int i = DisplayUtils.dip2px(activity.context, 80F);
        view.getLocationOnScreen(ai);
        popup.showAtLocation(view, 51, (ai[0] + view.getWidth() / 2) - i / 2, ai[1] - DisplayUtils.dip2px(activity.context, 40F));
        activity.copyView.setOnClickListener(new CopyClickListener(this, view));
        activity.deleteView.setOnClickListener(new DeleteClickListener(this));
        return false;
    }
}
