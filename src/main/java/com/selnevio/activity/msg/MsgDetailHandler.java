/*
 * Runs UI updates for the news detail screen on the handler's looper thread, keyed by
 * message.what. Background work such as MsgDetailUpdateRunnable and RemoveViewTimerTask posts
 * codes here rather than touching views. The codes cover reloading, removing the snow view, praise
 * success and failure, text toasts, the deleted-message dialog and the feedback buttons; unknown
 * codes are ignored.
 */
package com.selnevio.activity.msg;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.selnevio.activity.R;

final class MsgDetailHandler extends Handler {
    final NewsMsgDetailActivity activity;

    MsgDetailHandler(NewsMsgDetailActivity newsMsgDetailActivity) {
        this.activity = newsMsgDetailActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 4:
                NewsMsgDetailActivity.reloadMessage(activity);
                return;
            case 8:
                // The snow view may be null, so the remove runs only when one exists.
                if (activity.snowView != null) {
                    activity.detailLayout.removeView(activity.snowView);
                    return;
                }
                return;
            case 9:
                // The count is incremented locally rather than reread, so a count of 3 displays as
                // "(4)"; the icon then switches to the finished state and the snow effect starts.
                activity.praiseCount = activity.praiseCount + 1;
                if (activity.praiseCountView.getVisibility() == View.GONE) {
                    activity.praiseCountView.setVisibility(View.VISIBLE);
                }
                activity.praiseCountView.setText("(" + activity.praiseCount + ")");
                activity.praiseIcon.setImageResource(R.drawable.icon_praisefinished_light);
                activity.startSnow();
                return;
            case 10:
                // Re-enables the praise icon that PraiseClickListener disabled, so the user can
                // retry after the network-error toast.
                activity.praiseIcon.setClickable(true);
                Toast.makeText(activity, "网络不给力，请检查", Toast.LENGTH_SHORT).show();
                return;
            case 11:
                // message.obj is shown through String.valueOf, so a null obj appears as the text
                // "null".
                Toast.makeText(activity, String.valueOf(message.obj), Toast.LENGTH_SHORT).show();
                return;
            case 12:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("此条新闻已被删除！");
                builder.setPositiveButton("确定", new DeletedDialogClickListener(this));
                builder.create();
                builder.show();
                return;
            case 13:
                // The two flags set the feedback buttons: needs-execute and signed-up shows the
                // success button, needs-execute but not signed-up shows the feedback button,
                // neither flag hides both, and signed-up without needs-execute leaves the buttons
                // as they are.
                if (activity.activityMsg.isNeedExecuteFlag() && activity.activityMsg.isSignupFlag()) {
                    activity.feedbackSuccessButton.setText("反馈成功");
                    activity.feedbackButton.setVisibility(View.GONE);
                    activity.feedbackSuccessButton.setVisibility(View.VISIBLE);
                    return;
                } else if (activity.activityMsg.isNeedExecuteFlag() && !activity.activityMsg.isSignupFlag()) {
                    activity.feedbackButton.setText("反馈");
                    activity.feedbackButton.setVisibility(View.VISIBLE);
                    activity.feedbackSuccessButton.setVisibility(View.GONE);
                    return;
                } else if (!activity.activityMsg.isNeedExecuteFlag() && !activity.activityMsg.isSignupFlag()) {
                    activity.feedbackButton.setVisibility(View.GONE);
                    activity.feedbackSuccessButton.setVisibility(View.GONE);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
