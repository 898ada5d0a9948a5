/*
 * Opens a bottom popup for typing a remark each time the remark row is tapped. It then shows the
 * keyboard after a delay and hooks up the send button.
 */
package com.selnevio.activity.contacts.detail;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.selnevio.activity.R;

import java.util.Timer;

final class ShowPopupClickListener implements View.OnClickListener {
	final CorrectPhoneActivity activity;

	ShowPopupClickListener(CorrectPhoneActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		PopupWindow popupWindow = new PopupWindow(activity);
		View popupView = activity.inflater.inflate(
				R.layout.current_remark_pop, null);
		// Every click builds a new popup and replaces activity.popupEdit, so text typed in an
		// earlier popup is not carried over.
		activity.popupEdit = (EditText) popupView
				.findViewById(R.id.current_pop_edit);
		activity.popupSend = (ImageView) popupView
				.findViewById(R.id.current_pop_send);

		// 设置弹出窗体的View
		popupWindow.setContentView(popupView);
		// 设置弹出窗体的宽
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.popwindow_bg));
		// Focusable lets the EditText take input; with a background set, touches outside the popup
		// dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// 在底部显示
		popupWindow.showAtLocation(activity
				.findViewById(R.id.correct_layout), Gravity.BOTTOM, 0, 0);

		// 显示软键盘
		Timer timer = new Timer();
		// The keyboard request is delayed 300 ms so popupEdit sits in the shown window when
		// showSoftInput runs.
		timer.schedule(new ShowKeyboardTask(this), 300);
		// The send listener receives this popup so it can dismiss the same window.
		activity.popupSend.setOnClickListener(new PopupSendClickListener(
				this, popupWindow));

	}	
}
