package com.selnevio.activity.msg;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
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
                NewsMsgDetailActivity.access$2800(activity);
                return;
            case 8:
                if (activity.animationView != null) {
                    activity.rootLayout.removeView(activity.animationView);
                    return;
                }
                return;
            case 9:
                activity.praiseCount = activity.praiseCount + 1;
                if (activity.praiseCountText.getVisibility() == 8) {
                    activity.praiseCountText.setVisibility(0);
                }
                activity.praiseCountText.setText("(" + activity.praiseCount + ")");
                activity.praiseButton.setImageResource(R.drawable.icon_praisefinished_light);
                activity.showPraiseAnimation();
                return;
            case 10:
                activity.praiseButton.setClickable(true);
                Toast.makeText(activity, "网络不给力，请检查", 0).show();
                return;
            case 11:
                Toast.makeText(activity, new StringBuilder(String.valueOf(message.obj)).toString(), 0).show();
                return;
            case 12:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("此条新闻已被删除！");
                builder.setPositiveButton("确定", new DeletedDialogClickListener(this));
                builder.create();
                builder.show();
                return;
            case 13:
                if (activity.message.isSignupEnabled() && activity.message.isSignedUp()) {
                    activity.feedbackDoneText.setText("反馈成功");
                    activity.feedbackButton.setVisibility(8);
                    activity.feedbackDoneText.setVisibility(0);
                    return;
                } else if (activity.message.isSignupEnabled() && !activity.message.isSignedUp()) {
                    activity.feedbackButton.setText("反馈");
                    activity.feedbackButton.setVisibility(0);
                    activity.feedbackDoneText.setVisibility(8);
                    return;
                } else if (!activity.message.isSignupEnabled() && !activity.message.isSignedUp()) {
                    activity.feedbackButton.setVisibility(8);
                    activity.feedbackDoneText.setVisibility(8);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
