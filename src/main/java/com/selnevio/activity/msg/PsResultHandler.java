/*
 * Receives the outcome codes that PsSubmitRunnable posts and shows the matching toast on
 * ActivityMsgPsActivity after closing its progress dialog. On success it opens the detail screen
 * for the same aid and finishes itself, so the note screen leaves the back stack.
 */
package com.selnevio.activity.msg;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnevio.activity.R;

final class PsResultHandler extends Handler {
	PsResultHandler(ActivityMsgPsActivity activityMsgPsActivity) {
		psActivity = activityMsgPsActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (psActivity.progressDialog != null) {
			psActivity.progressDialog.dismiss();
		}

		switch(message.what) {		
		case 1:		// 无输入内容
			Toast.makeText(psActivity, "您必须输入一些内容才可以提交", Toast.LENGTH_LONG).show();
			break;
		case 2:		// 提交成功
		{
			Toast.makeText(psActivity, "提交成功！", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(psActivity, ActivityMsgDetailActivity.class);
			intent.putExtra("aid", this.psActivity.msgInfo.getAid());
			psActivity.startActivity(intent);
			psActivity.finish();
			// The left-to-right slide plays as this screen finishes, the reverse of the forward
			// push used when a message is opened.
			psActivity.overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
			break;
		}
		case 3:	// 提交失败
			Toast.makeText(psActivity, "提交失败，请稍后重试", Toast.LENGTH_LONG).show();
			break;
		}

	}
	
	final ActivityMsgPsActivity psActivity;
}
