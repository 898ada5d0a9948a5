/*
 * Copy button handler for the long-press popup: it closes the popup, copies the long-pressed
 * view's text to the adapter's clipboard and shows a toast.
 */
package com.selnevio.activity.contacts.chat;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class CopyClickListener
    implements android.view.View.OnClickListener
{

    final CopyMenuLongClickListener parent;
    private final View anchor;

    CopyClickListener(CopyMenuLongClickListener listener, View view)
    {
        parent = listener;
        anchor = view;
    }

    public final void onClick(View view)
    {
        parent.popup.dismiss();
        // anchor must be a TextView, otherwise this cast throws.
        TextView textview = (TextView)anchor;
        parent.adapter.clipboard.setText(textview.getText());
        Toast.makeText(parent.adapter.context, "复制成功", Toast.LENGTH_SHORT).show();
    }
}
