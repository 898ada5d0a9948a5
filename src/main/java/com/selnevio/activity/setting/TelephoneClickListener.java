/*
 * Click handler on the About screen. It builds a call intent for the fixed hotline number through
 * ActivityUtils.createCallIntent, then starts it from the activity.
 */
package com.selnevio.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selnevio.lib.utils.utils.ActivityUtils;

//联系热线按钮点击监听
final class TelephoneClickListener implements View.OnClickListener {
    final AboutActivity activity;

    TelephoneClickListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = ActivityUtils.createCallIntent(Uri.parse("tel:4000123456"));
        // Launched from the activity, so the resulting call screen opens on top of the About
        // screen.
        this.activity.startActivity(intent);
    }
}
