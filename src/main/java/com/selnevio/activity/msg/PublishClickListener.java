/*
 * Shows a progress dialog and starts the activity's publishTask on a new thread; the dialog is
 * stored on the activity so the publish step can dismiss it.
 */
package com.selnevio.activity.msg;

import android.app.ProgressDialog;
import android.view.View;

final class PublishClickListener implements View.OnClickListener {
    final Msg_supply_info activity;

    PublishClickListener(Msg_supply_info supplyActivity) {
        this.activity = supplyActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setTitle("请稍等");
        this.activity.progressDialog.setMessage("正在发布，请稍等...");
        this.activity.progressDialog.show();
        new Thread(this.activity.publishTask).start();
    }
}
