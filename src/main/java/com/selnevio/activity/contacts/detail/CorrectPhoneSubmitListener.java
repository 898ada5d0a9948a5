/*
 * Click handler for the submit button. It validates the typed number, then either reports an error
 * through the activity's handler or starts the network submit.
 */
package com.selnevio.activity.contacts.detail;

import android.app.ProgressDialog;
import android.os.Message;
import android.view.View;

final class CorrectPhoneSubmitListener implements View.OnClickListener {
	final CorrectPhoneActivity activity;

	CorrectPhoneSubmitListener(CorrectPhoneActivity activity) {
		this.activity = activity;
	}	
	@Override
	public final void onClick(View v) {
		activity.content = activity.contentEdit.getText().toString();
		Message msg = new Message();
		// 1：提交失败
		if (activity.content == null || activity.content.equals("")) {
			msg.what = 1;
			msg.obj = "输入号码为空";
			activity.handler.sendMessage(msg);
		} else if (activity.content.length() > 12 || activity.content.length() < 3) {
			msg.what = 1;
			msg.obj = "号码长度错误";
			activity.handler.sendMessage(msg);
		} else if (activity.contactPhone.equals(activity.content)) {
			msg.what = 1;
			msg.obj = "输入号码与原号码相同";
			activity.handler.sendMessage(msg);			
		} else {
			// The dialog is shown before the thread starts so the handler can dismiss it when the
			// task reports back.
			activity.progressDialog = ProgressDialog
					.show(activity, "请稍等", "正在提交，请稍等...");
			new Thread(activity.submitTask).start();
		}
	}
}
