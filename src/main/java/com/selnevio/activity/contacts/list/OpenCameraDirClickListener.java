/*
 * Saves BigAvatarActivity's current avatar bitmap into the DCIM/camera folder under external
 * storage when clicked. The path is rebuilt from Environment on each click.
 */
package com.selnevio.activity.contacts.list;

import android.os.Environment;
import android.view.View;

final class OpenCameraDirClickListener implements View.OnClickListener {
    final BigAvatarActivity activity;

    OpenCameraDirClickListener(BigAvatarActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        String dirPath = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/camera";
        BigAvatarActivity.saveBitmap(this.activity, dirPath, this.activity.avatarBitmap);
    }
}
