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
		messages = (ArrayList) messageList;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		int send_time = 0;
		
	     if(ExitApplication.globalData.containsKey("SendTime")&&ExitApplication.globalData.get("SendTime")!=null){
				send_time = (Integer) ExitApplication.globalData.get("SendTime");
		 }
		
		 String tag = activity.tag;
		 (new StringBuilder("你点击的@的时间------")).append(send_time).toString();
		for (int i = 0; i < messages.size(); i++) {
			(new StringBuilder("集合里的时间------")).append(((ChatMessage)messages.get(i)).getSendTime())
					.toString();
			if (((ChatMessage)messages.get(i)).getSendTime() == Long.parseLong(String
					.valueOf(send_time))) {
				int position = i;
				return Integer.valueOf(position);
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
			activity.locateBySendTime = true;
			activity.loadingHistory = false;
			Message msg = new Message();
			msg.obj = activity.historyMessages;
			msg.what = 7;
			activity.uiHandler.sendMessage(msg);
		} else {
			activity.chatListView.setSelection(position);
			(new StringBuilder(
					"聊天信息定位显示在哪一个位置--------------------返回的值------------"))
					.append(position).toString();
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
