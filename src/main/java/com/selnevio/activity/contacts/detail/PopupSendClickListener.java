/*
 * Send button of the remark popup. It copies the trimmed remark into the activity's messageView,
 * prefixed with the three characters "备注：", and makes the view visible.
 */
package com.selnevio.activity.contacts.detail;

import android.view.View;
import android.widget.PopupWindow;

final class PopupSendClickListener implements View.OnClickListener {
	private final PopupWindow popupWindow;

	final ShowPopupClickListener parent;

	PopupSendClickListener(ShowPopupClickListener parent, PopupWindow popupWindow) {
		this.parent = parent;
		this.popupWindow = popupWindow;
	}	

	@Override
	public final void onClick(View v) {
		// The keyboard is hidden while popupEdit is still attached, since hideKeyboard uses its
		// window token.
		parent.activity.hideKeyboard();
		popupWindow.dismiss();
		
		String message = parent.activity.popupEdit.getText().toString().trim();
		// Blank input leaves messageView as it was, keeping any earlier remark.
		if (!"".equals(message) && message != null) {
			parent.activity.messageView.setVisibility(View.VISIBLE);
			parent.activity.messageView.setText("备注：" + message);
		}
	}

}
