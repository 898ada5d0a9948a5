/*
 * Opens CreateGroupActivity from NoGroupActivity when the view is clicked, passing null extras and
 * -1 for the last two ActivityUtils arguments.
 */
package com.selnevio.activity.contacts.list;

import android.view.View;

import com.selnevio.activity.setting.CreateGroupActivity;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class CreateGroupClickListener implements View.OnClickListener {
    final NoGroupActivity activity;

    CreateGroupClickListener(NoGroupActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        ActivityUtils.startActivity(this.activity, CreateGroupActivity.class, null, -1, -1);
    }
}
