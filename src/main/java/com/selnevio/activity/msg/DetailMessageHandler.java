/*
 * Runs on the handler's thread and turns numeric result codes into UI changes on
 * ActivityMsgDetailActivity, reading and changing its fields directly. Each message first
 * dismisses the activity's progress dialog. The what code then picks one action: a toast, a
 * refresh of the signup or detail views, the notice badge, or the like count with the snow effect.
 */
package com.selnevio.activity.msg;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.selnevio.activity.R;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.lib.utils.utils.ResourceUtils;

final class DetailMessageHandler extends Handler {
	DetailMessageHandler(ActivityMsgDetailActivity activity) {
		detailActivity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		// Done before the switch, so a code with no matching case still leaves no dialog showing.
		ResourceUtils.dismissDialog(detailActivity.progressDialog);

		switch(message.what) {
		case 1: 	// 报名成功
			detailActivity.updateSignupState();
			Toast.makeText(detailActivity, "报名成功！", Toast.LENGTH_LONG).show();
			break;
		case 2: 	// 取消报名成功
			detailActivity.updateSignupState();
			Toast.makeText(detailActivity, "取消报名成功！", Toast.LENGTH_LONG).show();
			break;
		case 3:		// 操作失败
			Toast.makeText(detailActivity, "您当前的网络状况不好，请稍候重试", Toast.LENGTH_LONG).show();
			break;
		case 4:		// 更新活动详情
			detailActivity.showDetail();
			break;
		case 5:		// 活动被删除
			Toast.makeText(detailActivity, "此活动已被管理员删除，请查看其它活动", Toast.LENGTH_LONG).show();
			// Deletes the local record for this aid while activityInfo is still set, then leaves
			// the detail screen through backToList.
			detailActivity.accountDb.deleteActivityMsg(detailActivity.activityInfo.getAid());
			detailActivity.backToList();
			break;
		case 6:		// 更新未读
			MainActivity.showNoticeBadge(detailActivity.accountDb);
			break;
		case 8:		// 关闭飘雪
			if (detailActivity.snowView != null) {
				detailActivity.detailLayout.removeView(detailActivity.snowView);
			}
			break;
		case 9: {	// 更新点赞成功
			// The count is raised locally on success. For example, praiseCount 4 becomes 5 and
			// shows as "(5)", and the text is made visible if it was GONE.
			detailActivity.praiseCount++;
			if (detailActivity.goodCountText.getVisibility() == View.GONE) {
				detailActivity.goodCountText.setVisibility(View.VISIBLE);
			}
			detailActivity.goodCountText.setText("(" + detailActivity.praiseCount + ")");
			detailActivity.goodIcon.setImageResource(R.drawable.icon_praisefinished_light);
			detailActivity.startSnow();
			break;	
		}
		case 10: {	// 更新点赞失败
			// Makes the icon clickable again so the like can be retried after a failure.
			detailActivity.goodIcon.setClickable(true);
			Toast.makeText(detailActivity, "网络不给力，请检查", Toast.LENGTH_SHORT).show();
			break;	
		}
		case 11: {	// 闪现Toast
			// Concatenating with "" shows a null obj as the text "null" instead of throwing.
			Toast.makeText(detailActivity, message.obj + "", Toast.LENGTH_SHORT).show();
			break;	
		}
		}

	}
	
	final ActivityMsgDetailActivity detailActivity;
}
