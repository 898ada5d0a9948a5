/*
 * Handles the result codes from the correct-phone flow on the thread whose looper it was built
 * with, which lets the submit task's background thread trigger UI work. Every message first
 * dismisses any progress dialog, then shows a toast. On success it also returns to the detail
 * screen.
 */
package com.selnevio.activity.contacts.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnevio.activity.R;

@SuppressLint("HandlerLeak")
final class CorrectPhoneHandler extends Handler {
	final CorrectPhoneActivity activity;

	CorrectPhoneHandler(CorrectPhoneActivity activity) {
		this.activity = activity;
	}	
	@Override
	public final void handleMessage(Message msg) {
		// progressDialog is null before the first submit, and validation errors also arrive here
		// without a dialog, so the check is needed.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		switch (msg.what) {
		case 1: // 提交失败
			Toast.makeText(activity,
					"递交失败：" + msg.obj, Toast.LENGTH_LONG)
					.show();
			break;
		case 2: // 提交成功，进入详情界面
			Toast.makeText(activity, "提交成功！",
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(activity,
					DetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); // back to the open detail
			activity.startActivity(intent);
			activity.finish();
			activity.overridePendingTransition(
					R.anim.pushin_fromleft, R.anim.pushout_toright);
			break;
		case 3: // 提交失败，可以重试
			Toast.makeText(activity, "提交失败，请稍后重试",
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
