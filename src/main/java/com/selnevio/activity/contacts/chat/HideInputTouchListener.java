/*
 * Hides the soft keyboard and the emoji and more panels when the chat area is touched, then
 * restores the input bar to its typed or empty layout.
 */
package com.selnevio.activity.contacts.chat;

import android.view.MotionEvent;
import android.view.View;

final class HideInputTouchListener implements View.OnTouchListener {

	private final ChatActivity activity;

	HideInputTouchListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {


		// While touchLocked is set the touch is consumed and nothing else happens.
		if (ChatActivity.touchLocked)
			return true;
		this.activity.inputManager.hideSoftInputFromWindow(this.activity.inputEdit.getWindowToken(), 0); // 隐藏软键盘

		// toString never returns null, so only the empty check decides which layout is restored.
		if (this.activity.inputEdit.getText().toString() != null&&   
				!this.activity.inputEdit.getText().toString().equals(""))

		{
			this.activity.showInputState(); // 恢复状态的页面
		} else {
			this.activity.resetInputState(); // 恢复状态的页面
		}

		this.activity.emojiPanel.setVisibility(View.GONE); // 隐藏表情
		this.activity.morePanel.setVisibility(View.GONE);

		// false lets the touched view handle the event as well.
		return false;
	}

}
