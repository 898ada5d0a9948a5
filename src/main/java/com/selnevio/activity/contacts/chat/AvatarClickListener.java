/*
 * Handles a tap on a chat row's avatar by opening DetailActivity for the message's sender, with a
 * loading dialog shown around the launch. Sender id 80806 gets an intent built from the
 * service_info preferences plus fixed extras. Any other sender is first resolved to a contact id
 * within the group selected in MainActivity.groupListAdapter, then opened through
 * ActivityUtils.openContactDetail. Both paths set static flags on ExitApplication and call
 * ActivityTracker.record after launching.
 */
package com.selnevio.activity.contacts.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.contacts.detail.DetailActivity;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.lib.data.ActivityTracker;
import com.selnevio.lib.model.ChatMessage;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.DialogUtils;

final class AvatarClickListener implements View.OnClickListener 
{
	final ChatAdapter adapter;
	/**
	 * Row position passed on to the detail screen; for sender 80806 it is only sent when it is not
	 * negative.
	 */
	int position;
	ChatMessage message;

	AvatarClickListener(ChatAdapter adapter, int position, ChatMessage message)
	{
		this.adapter = adapter;
		this.position = position;
		this.message = message;
	}

	public final void onClick(View view)
	{
		Dialog dialog;
		dialog = DialogUtils.createLoadingDialog(this.adapter.context, "请稍后...");
		dialog.show();
		// Set on every tap before the branch, even when no detail screen ends up opening.
		ExitApplication.openingContactDetail = true;
		Intent intent;
		if(message.getFromId() == 80806){
			ExitApplication.openingServiceDetail = true;
			// Each contact extra below falls back to its built-in default string when its key is
			// missing from service_info.
			SharedPreferences sp = this.adapter.context.getSharedPreferences("service_info", Context.MODE_PRIVATE);
			// 启动窗口 
			intent = new Intent(this.adapter.context, DetailActivity.class);
			if(position>=0){
				intent.putExtra("position", position);
			}
			intent.putExtra("service_uid", 80806);
			intent.putExtra("contactUid", 80806);
			intent.putExtra("contactName", sp.getString("service_name", "系统客服"));

			intent.putExtra("contactPhone1", sp.getString("service_cell_phone", "4000000000"));
			intent.putExtra("contactPhone3", sp.getString("service_line_phone", "01000000000"));
			intent.putExtra("contactEmail", sp.getString("service_mail", "service@support.example"));
			intent.putExtra("contactCompany", sp.getString("service_company", "示例网络科技有限公司"));
			intent.putExtra("contactDepart", sp.getString("service_address", "示例市示例路1号示例大厦"));
			intent.putExtra("contactAddress", sp.getString("service_remark", "为卓越组织定制APP,微信号"));
			intent.putExtra("contactPosition", sp.getString("service_url", "www.support.example"));
			// entryType, displayUpdate and authority are fixed values here, not read from
			// preferences.
			intent.putExtra("entryType",1);
			intent.putExtra("displayUpdate",false);
			intent.putExtra("authority", 0);
			this.adapter.context.startActivity(intent);
			ActivityTracker.record();
		}else{
			// A result of 0 means no contact id was found for this sender in the selected group,
			// so nothing is opened.
			int contact_fuid = adapter.chatStore.getContactFuid(message.getFromId(), MainActivity.groupListAdapter.getSelectedGid());
			if(contact_fuid != 0){
				ActivityUtils.openContactDetail(adapter.context, position, adapter.userId, contact_fuid,
						MainActivity.groupListAdapter.getSelectedGid(), adapter.chatStore, false,
						null, 1, DetailActivity.class);// 启动窗口  
				ActivityTracker.record();
			}
		}
		// startActivity returns without waiting, so the dialog is cancelled within this same call,
		// whichever branch ran.
		if (dialog != null && dialog.isShowing()) 
		{
			dialog.cancel();
		}			
	}
}
