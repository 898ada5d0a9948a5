/*
 * Shows a loading dialog, then searches the given messages for the first one whose send time
 * equals the "SendTime" value in ExitApplication.globalData. If found, the chat list scrolls to
 * that index. If not, it loads local history with loadingHistory raised around the call, sets
 * locateBySendTime, and posts message 7 with historyMessages so the handler can keep looking.
 */
package com.selnevio.activity.contacts.chat;

import android.os.AsyncTask;
import android.os.Message;

import com.selnevio.activity.ExitApplication;
import com.selnevio.lib.model.ChatMessage;
import com.selnevio.lib.utils.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/** 点击@时滚动到当前消息框异步任务类
 *
 * 点击@时会定位到发送时间相同的那条消息
 * */
final class ScrollToMessageTask extends AsyncTask {
	final ChatActivity activity;
	ArrayList messages;

	public ScrollToMessageTask(ChatActivity activity,List messageList) {
		super();
		this.activity = activity;
		// The list must really be an ArrayList, or this cast throws.
		messages = (ArrayList) messageList;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		// A missing or null key leaves 0, which matches only a message sent at time 0. A stored
		// value must be an Integer for the cast.
		int send_time = 0;
		
	     if(ExitApplication.globalData.containsKey("SendTime")&&ExitApplication.globalData.get("SendTime")!=null){
				send_time = (Integer) ExitApplication.globalData.get("SendTime");
		 }
		
		for (int i = 0; i < messages.size(); i++) {
			if (((ChatMessage)messages.get(i)).getSendTime() == send_time) {
				// The list index is used directly as the list-view position.
				return Integer.valueOf(i);
			}
		}
		return Integer.valueOf(-1);
	}

	@Override
	protected final void onPostExecute(Object result) {
		int position = ((Integer) result).intValue();
		super.onPostExecute(result);
		if (activity.recordDialog != null && activity.recordDialog.isShowing())
			activity.recordDialog.dismiss();
		if (position == -1) {
			activity.loadingHistory = true;
			activity.loadLocalHistory();
			// locateBySendTime is set only after loadLocalHistory has returned.
			activity.locateBySendTime = true;
			activity.loadingHistory = false;
			Message msg = new Message();
			msg.obj = activity.historyMessages;
			msg.what = 7;
			activity.uiHandler.sendMessage(msg);
		} else {
			activity.chatListView.setSelection(position);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (activity.recordDialog == null)
			activity.recordDialog = DialogUtils.createLoadingDialog(activity.context,
					"请稍后...");
		activity.recordDialog.show();
	}
}
