package com.selnevio.activity.setting;

import android.app.ProgressDialog;
import android.view.View;

/** "提交" of the invitation e-mail page: checks the address, then sends the request in the background. */
final class SubmitClickListener implements View.OnClickListener {
    final CreateGroupSendEmailActivity activity;

    SubmitClickListener(CreateGroupSendEmailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.email = activity.emailEdit.getText().toString().trim();
        if (CreateGroupSendEmailActivity.checkEmail(activity, activity.email)) {
            activity.progressDialog = ProgressDialog.show(activity, "请稍等", "正在提交，请稍等...");
            new Thread(activity.submitRunnable).start();
        }
    }
}
