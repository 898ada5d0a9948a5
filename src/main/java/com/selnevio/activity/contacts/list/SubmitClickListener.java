/*
 * Click handler that shows a cancelable progress dialog, stored on the activity, then runs the
 * activity's submitRunnable on a new thread so the submission does not block the UI thread.
 */
package com.selnevio.activity.contacts.list;

import android.app.ProgressDialog;
import android.view.View;

final class SubmitClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    SubmitClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.progressDialog = ProgressDialog.show(activity, "\u8bf7\u7a0d\u7b49", "\u6b63\u5728\u63d0\u4ea4\uff0c\u8bf7\u7a0d\u7b49...");
        activity.progressDialog.setCancelable(true);
        (new Thread(activity.submitRunnable)).start();
    }
}
