/*
 * Click handler that passes the click straight to MainActivity.refresh for its activity.
 */
package com.selnevio.activity.contacts.list;

import android.view.View;

final class RefreshClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    RefreshClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        MainActivity.refresh(activity);
    }
}
