/*
 * Main-thread Handler that reports a submission result for ApplyJoinMsgAdapter. A what of 1 means
 * success, with the row position in obj. A what of 2 means failure, with the reason in obj. Both
 * cases close the adapter's progress dialog, show a toast and refresh the list.
 */
package com.selnevio.contacts.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnevio.activity.msg.ApplyJoinMsgListAct;

final class ApplyResultHandler extends Handler {
	final ApplyJoinMsgAdapter adapter;

	ApplyResultHandler(ApplyJoinMsgAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			return;
		case 1:{
			// For what 1, obj must be an Integer; a null or any other type throws here.
			int position = ((Integer)message.obj).intValue();
			if ((adapter.progressDialog != null) && (adapter.progressDialog.isShowing()))
				adapter.progressDialog.dismiss();
			// A position of -1 means no row to report, so afterAccept is skipped.
			if(position != -1){
			 ((ApplyJoinMsgListAct)adapter.context).afterAccept(new ApplyAcceptCallback(this, position));
			}
			// When ignoreAll is set, the pending messages are cleared and a long toast replaces
			// the short success toast.
			if (adapter.ignoreAll) {
				adapter.clearPendingMessages();
				Toast.makeText(this.adapter.context, "未处理消息已全部忽略", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this.adapter.context, "递交成功", Toast.LENGTH_SHORT).show();
			}
           adapter.notifyDataSetChanged();
   		}break;
		case 2:
			if ((adapter.progressDialog != null) && (adapter.progressDialog.isShowing()))
				adapter.progressDialog.dismiss();
			Toast.makeText(
					this.adapter.context,
					"递交失败，原因:"
							+ message.obj, Toast.LENGTH_LONG).show();
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
