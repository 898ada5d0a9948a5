/*
 * Applies DetailActivity's background results on the handler's thread. Code 1 finishes a contact
 * deletion locally and returns to MainActivity. Code 2 closes any open dialogs and toasts the
 * reason in msg.obj. Code 3 closes the loading dialog and opens a chat with the activity's
 * chatName and chatId.
 */
package com.selnevio.activity.contacts.detail;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnevio.activity.contacts.chat.ChatActivity;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.common.AppState;

final class DetailActivityHandler extends Handler {
	final DetailActivity activity;

	DetailActivityHandler(DetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		Intent intent;
		switch (msg.what) {
		case 1:
			// Unlike the other cases, this one expects progressDialog to be set, which
			// DeleteConfirmListener does before starting the delete.
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
			// 删除数据库中的该数据项
			activity.dbHelper.deleteContact(activity.userId, AppState.currentContact.ufid);
			// The local database row is removed above; a negative position skips removing the
			// recent-list entry.
			if (activity.position >= 0) {
				MainActivity.recentList.remove(activity.position);
			}
			// contactsChanged is a static flag, and the adapter is notified so MainActivity's list
			// reflects the deletion when it shows.
			DetailActivity.contactsChanged = true;
			MainActivity.contactAdapter.notifyDataSetChanged();
			intent = new Intent(activity,
					MainActivity.class);
			activity.startActivity(intent);
			break;
		case 2:
			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			Toast.makeText(activity, "操作失败，原因：" + msg.obj,
					Toast.LENGTH_SHORT).show();
			break;
		case 3:
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("name", activity.chatName);
			intent.putExtra("chatid", activity.chatId);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
