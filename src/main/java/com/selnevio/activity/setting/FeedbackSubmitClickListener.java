/*
 * Submit handler for the feedback form. It first checks the four profile fields, then each answer
 * field whose layout is visible, and stops at the first empty one with a toast. With a network
 * available, it shows a progress dialog and runs the activity's submitRunnable on a new thread,
 * whose result arrives through FeedbackResultHandler. Without a network, it shows a non-cancelable
 * alert instead.
 */
package com.selnevio.activity.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.StringUtils;

final class FeedbackSubmitClickListener implements View.OnClickListener {
    final NewFeedbackActivity activity;

    FeedbackSubmitClickListener(NewFeedbackActivity newFeedbackActivity) {
        this.activity = newFeedbackActivity;
    }

    @Override
    public final void onClick(View view) {
        // The four fields are tested as typed, without trimming, and a single toast covers
        // whichever one is empty.
        if ((StringUtils.isEmpty(this.activity.nameEdit.getText().toString())) ||
            (StringUtils.isEmpty(this.activity.companyEdit.getText().toString())) ||
            (StringUtils.isEmpty(this.activity.positionEdit.getText().toString())) ||
            (StringUtils.isEmpty(this.activity.phoneEdit.getText().toString()))) {
            Toast.makeText(this.activity.context, "资料信息请填写完整", Toast.LENGTH_SHORT).show();
            return;
        }

        // An answer is required only while its layout is VISIBLE. An INVISIBLE or GONE question is
        // skipped, which matches the answers FeedbackSubmitRunnable sends.
        if (this.activity.remarkLayout1.getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(this.activity.remarkEdit1.getText().toString())) {
                Toast.makeText(this.activity.context, "亲，答案必须填写哦", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (this.activity.remarkLayout2.getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(this.activity.remarkEdit2.getText().toString())) {
                Toast.makeText(this.activity.context, "亲，答案必须填写哦", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (this.activity.remarkLayout3.getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(this.activity.remarkEdit3.getText().toString())) {
                Toast.makeText(this.activity.context, "亲，答案必须填写哦", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (HttpRequestUtils.isNetworkAvailable(this.activity.context)) {
            ProgressDialog dialog = new ProgressDialog(this.activity.context);
            // Stored on the activity before the thread starts, so FeedbackResultHandler can
            // dismiss it when the result comes back.
            this.activity.progressDialog = ProgressDialog.show(this.activity.context, "请稍候", "正在递交...");
            // The request runs off the main thread. The return prevents the offline alert below
            // from also appearing.
            new Thread(this.activity.submitRunnable).start();
            return;
        }

        // The positive button has no listener, so tapping it only closes the alert and leaves the
        // form as filled in.
        this.activity.alertDialog = new AlertDialog.Builder(this.activity.context).setTitle("反馈失败").setMessage("网络连接不是很给力，请您稍后重试。").setPositiveButton("确定", null).create();

        // With cancelable off, Back and outside taps do not close the alert; only its button does.
        this.activity.alertDialog.setCancelable(false);
        this.activity.alertDialog.show();
    }
}
