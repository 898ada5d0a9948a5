/*
 * Opens the discussion screen for the message shown in the detail activity, passing its mid and
 * gid as extras, and first clears the unread-comment mark if the new indicator is showing.
 */
package com.selnevio.activity.msg;

import android.content.Intent;
import android.view.View;

import com.selnevio.activity.R;

final class DiscussClickListener implements View.OnClickListener {
    final NewsMsgDetailActivity activity;

    DiscussClickListener(NewsMsgDetailActivity newsMsgDetailActivity) {
        this.activity = newsMsgDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        // The mark is cleared only while the indicator is visible, so repeat taps do not rewrite
        // the stored state.
        if (this.activity.newIndicator.getVisibility() == View.VISIBLE) {
            this.activity.newIndicator.setVisibility(View.GONE);
            this.activity.dataManager.clearCommentMark(this.activity.userId, this.activity.mid);
        }
        Intent intent = new Intent(this.activity, ActivityMsgDiscuss.class);
        intent.putExtra("mid", this.activity.activityMsg.getMid());
        intent.putExtra("gid", this.activity.activityMsg.getGid());
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
    }
}
