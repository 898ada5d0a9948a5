/*
 * Handler for NewFeedbackActivity's submission result. Code 1 closes the progress dialog, toasts
 * success and finishes. Code 2 closes the dialog and toasts the reason from message.obj, but keeps
 * the form open so the user can retry.
 */
package com.selnevio.activity.setting;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class FeedbackResultHandler extends Handler {
    final NewFeedbackActivity activity;

    FeedbackResultHandler(NewFeedbackActivity newFeedbackActivity) {
        this.activity = newFeedbackActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);

        switch (message.what) {
        case 1:
            // isShowing avoids dismissing a closed dialog. progressDialog itself must be non-null;
            // FeedbackSubmitClickListener assigns it before starting the worker.
            if (this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
            Toast.makeText(this.activity.context, "递交成功", Toast.LENGTH_SHORT).show();
            this.activity.finish();
            break;
        case 2:
            if (this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
            Toast.makeText(this.activity.context, "失败：原因：" + message.obj, Toast.LENGTH_SHORT).show();
        }
    }
}
