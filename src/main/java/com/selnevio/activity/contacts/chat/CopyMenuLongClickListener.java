/*
 * On a long press, shows the adapter's copy-and-delete popup centred above the pressed view. It
 * then points the adapter's shared copyView and deleteView buttons at listeners for this row.
 * Those listeners read popup and position back from this object when they are clicked, so popup
 * has to be set first.
 */
package com.selnevio.activity.contacts.chat;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.selnevio.lib.utils.utils.DisplayUtils;

final class CopyMenuLongClickListener
    implements android.view.View.OnLongClickListener
{

    final ChatAdapter adapter;
    PopupWindow popup;
    int position;

    CopyMenuLongClickListener(ChatAdapter chatAdapter, int itemPosition)
    {
        adapter = chatAdapter;
        popup = null;
        position = itemPosition;
    }

    public final boolean onLongClick(View view)
    {
        popup = adapter.createPopupMenu(adapter.context, true);
        int location[] = new int[2];
        int popupWidth = DisplayUtils.dip2px(adapter.context, 80F);
        view.getLocationOnScreen(location);
        // Worked example at density 2: a view at x=100 with width 200 gives x = 100+100-80 = 120,
        // and y ends up 80 px above the view's top.
        popup.showAtLocation(view, Gravity.LEFT | Gravity.TOP, (location[0] + view.getWidth() / 2) - popupWidth / 2, location[1] - DisplayUtils.dip2px(adapter.context, 40F));
        // The buttons are rebound on every long press, so they always act on the row pressed most
        // recently.
        adapter.copyView.setOnClickListener(new CopyClickListener(this, view));
        adapter.deleteView.setOnClickListener(new DeleteClickListener(this));
        return false;
    }
}
