/*
 * Click handler that opens SearchActivity through ActivityUtils with no extras, passing 0 and 0
 * where other listeners here pass -1 and -1.
 */
package com.selnevio.activity.contacts.list;

import android.view.View;

import com.selnevio.activity.contacts.search.SearchActivity;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class SearchClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    SearchClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        ActivityUtils.startActivity(activity, SearchActivity.class, null, 0, 0);
    }
}
