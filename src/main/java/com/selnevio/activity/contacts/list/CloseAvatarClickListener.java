/*
 * Click handler that closes the big-avatar screen by finishing its BigAvatarActivity.
 */
package com.selnevio.activity.contacts.list;

import android.view.View;

final class CloseAvatarClickListener
    implements android.view.View.OnClickListener
{

    final BigAvatarActivity activity;

    CloseAvatarClickListener(BigAvatarActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
