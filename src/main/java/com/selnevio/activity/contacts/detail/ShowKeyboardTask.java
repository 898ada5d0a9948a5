/*
 * TimerTask that opens the soft keyboard for the popup's EditText; ShowPopupClickListener
 * schedules it 300 ms after the popup appears.
 */
package com.selnevio.activity.contacts.detail;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
	final ShowPopupClickListener parent;

	ShowKeyboardTask(ShowPopupClickListener parent) {
		this.parent = parent;
	}	
	@Override
	public final void run() {
		parent.activity.showKeyboard();
	}
}
