/*
 * Routes taps on the contact detail action list to chat, call, SMS or SMS-forward actions for
 * AppState.currentContact. Chat is checked against the contact's uid and network availability,
 * then starts a CreateChatTask. The three phone actions are checked against the contact's hidden
 * flag and the activity's authority, then open a number-choice dialog through showPhoneDialog with
 * a per-number listener and a default listener.
 */
package com.selnevio.activity.contacts.detail;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.selnevio.activity.ExitApplication;
import com.selnevio.common.AppState;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

final class ActionItemClickListener implements AdapterView.OnItemClickListener {
	DetailActivity activity;

	ActionItemClickListener(DetailActivity detailActivity) {
		activity = detailActivity;
	}

	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {

		switch (position) {
		case 0:
			/* 聊天 */
			activity.chatName = AppState.currentContact.name;
			// Chat is refused for the signed-in user's own uid and for any uid of zero or below,
			// which the message treats as an unregistered user.
			if (AppState.currentContact.getUid() == activity.userId) {
				Toast.makeText(activity, "系统禁止与自己聊天", Toast.LENGTH_SHORT).show();

			}else if(AppState.currentContact.getUid()<=0){
				//未激活 暂不能聊天
				Toast.makeText(activity, "该用户未注册，不可聊天", Toast.LENGTH_SHORT).show();

			} else {
				// Check for network connectivity before making requestd
				if (HttpRequestUtils.isNetworkAvailable(activity)) {
					// When the screen was reached from a chat, the flag is cleared and the
					// activity finishes instead of creating another chat, so a later visit does
					// create one.
					if (ExitApplication.fromChat == true) {
						ExitApplication.fromChat = false;
						activity.finish();
					} else {
						new CreateChatTask(activity)
								.execute("");

					}
				} else {
					HttpRequestUtils.showNetworkError(activity);
				}

			}

			break;
		case 1:
			/* 电话 */
			if (AppState.currentContact.hidden == true) {
				Toast.makeText(activity, "该组织已禁用此功能，请通过软件内部聊天进行沟通！", Toast.LENGTH_SHORT).show();
			} else if (activity.authority >= ExitApplication.permission || activity.authority == 0) {
				activity.showPhoneDialog("打电话", new DialPhoneClickListener(activity),new DialDefaultClickListener(activity));
			} else {

				Toast.makeText(activity, "该组织已禁用此功能，请通过软件内部聊天进行沟通！", Toast.LENGTH_SHORT).show();
			}

			break;
		case 2:
			/* 短信 */
			if (AppState.currentContact.hidden == true) {
				Toast.makeText(activity, "该组织已禁用此功能，请通过软件内部聊天进行沟通！", Toast.LENGTH_SHORT).show();
			} else if (activity.authority >= ExitApplication.permission || activity.authority == 0) {
				activity.showPhoneDialog("发短信", new ComposeSmsPhoneClickListener(
						activity), new ComposeSmsDefaultClickListener(activity));
			} else {
				Toast.makeText(activity, "该组织已禁用此功能，请通过软件内部聊天进行沟通！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			/* 转发短信 */
			if (AppState.currentContact.hidden == true) {
				Toast.makeText(activity, "该组织已禁用此功能，请通过软件内部聊天进行沟通！", Toast.LENGTH_SHORT).show();
			} else if (activity.authority >= ExitApplication.permission || activity.authority == 0) {
				activity.showPhoneDialog("转发", new SmsPhoneClickListener(activity),
						new SmsDefaultClickListener(activity));
			} else {
				Toast.makeText(activity, "该组织已禁用此功能，请通过软件内部聊天进行沟通！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

}
