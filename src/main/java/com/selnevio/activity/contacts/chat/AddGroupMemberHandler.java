/*
 * Handles result codes posted to the member-adding screen by switching on msg.what. Code 0 opens
 * the group chat, codes 2 and 4 show a failure toast, code 3 deletes the local chat and returns to
 * the main list, and codes 5 and 6 show a confirmation dialog about an existing group with the
 * same members. Each case reads fields on the owner activity directly: its dialogs, groupName,
 * chatId, dbUtil and loginUid. Those fields must be set before the matching code is sent.
 */
package com.selnevio.activity.contacts.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class AddGroupMemberHandler extends Handler {
	final AddGroupMember owner;

	AddGroupMemberHandler(AddGroupMember activity) {
		super();
		owner = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (owner.progressDialog != null && owner.progressDialog.isShowing())
				owner.progressDialog.dismiss();
			// The shared contact, phone and group selections are cleared before leaving, so the
			// next picker that reads them starts empty.
			ExitApplication.selectedContacts = null;
			ExitApplication.selectedPhones = null;
			ExitApplication.selectedGroups = null;
			Intent intent = new Intent(owner, ChatActivity.class);
			intent.putExtra("name", owner.groupName);
			intent.putExtra("chatid", owner.chatId);
			// chatType 2 marks a group conversation; ChatMessageReceiver only raises @ notices
			// when chatType is 2.
			intent.putExtra("chatType", 2);
			owner.startActivity(intent);
			owner.finish();
			break;

		case 2:
			if (owner.progressDialog != null && owner.progressDialog.isShowing())
				owner.progressDialog.dismiss();
			String details = (String) msg.obj;
			Toast.makeText(owner, "失败，原因：" + details, Toast.LENGTH_SHORT).show();
			break;

		case 3:
			// Cases 3 and 4 call isShowing without a null check, so deleteDialog must already
			// exist whenever these codes are posted.
			if (owner.deleteDialog.isShowing()) {
				owner.deleteDialog.dismiss();
			}
			owner.dbUtil.deleteChat(owner.loginUid, owner.chatId);
			Toast.makeText(owner, "删除成功", Toast.LENGTH_SHORT).show();
			// The static tab index is assigned before MainActivity is started, so it is already in
			// place when that screen is created.
			MainActivity.tabIndex = 1;
			ActivityUtils.startActivity(owner, MainActivity.class, null,
					R.anim.fade_in, R.anim.fade_out);
			owner.finish();
			break;

		case 4:
			if (owner.deleteDialog.isShowing()) {
				owner.deleteDialog.dismiss();
			}
			Toast.makeText(owner, "失败：原因：" + msg.obj, Toast.LENGTH_SHORT).show();
			break;

		case 5:
			// Cases 5 and 6 share one listener type, built with this handler, and differ only in
			// the dialog text.
			owner.showConfirmDialog(
					"您曾创建过相同成员的群，已将名称修改为" + owner.groupName, "确定",
					new ExistingGroupDialogListener(this));
			break;
		case 6:
			owner.showConfirmDialog(
					msg.obj + "已创建了" + owner.groupName + "包含相同的成员，你可以前去聊天",
					"确定", new ExistingGroupDialogListener(this));
			break;
			
		}
		
	}
	
}
