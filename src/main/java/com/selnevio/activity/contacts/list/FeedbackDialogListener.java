/*
 * Button handler that closes MainActivity.feedbackDialog and opens NewFeedbackActivity, recording
 * the navigation with ActivityTracker before the new screen starts.
 */
package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;
import android.content.Intent;

import com.selnevio.activity.setting.NewFeedbackActivity;

final class FeedbackDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    FeedbackDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        MainActivity.feedbackDialog.dismiss();
        Intent intent = new Intent(activity, NewFeedbackActivity.class);
        com.selnevio.lib.data.ActivityTracker.record();
        activity.startActivity(intent);
    }
}
