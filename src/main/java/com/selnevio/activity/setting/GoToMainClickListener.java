/*
 * Click handler that starts MainActivity and then finishes the owning CreateGroupActivity, so the
 * group-creation screen does not remain on the back stack behind the main screen.
 */
package com.selnevio.activity.setting;

import android.view.View;

import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class GoToMainClickListener implements View.OnClickListener {
    final CreateGroupActivity activity;

    GoToMainClickListener(CreateGroupActivity createGroupActivity) {
        this.activity = createGroupActivity;
    }

    @Override
    public final void onClick(View view) {
        ActivityUtils.startActivity(this.activity, MainActivity.class, null, -1, -1);
        this.activity.finish();
    }
}
