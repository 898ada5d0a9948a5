/*
 * Sends the typed text as a type 1 message with an empty attachment when the send button is
 * clicked.
 */
package com.selnevio.activity.contacts.chat;

import android.view.View;
import android.widget.Toast;

import com.selnevio.activity.R;

final class SendClickListener implements View.OnClickListener {
	private final ChatActivity activity;
	
	SendClickListener(ChatActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_send:
			String editString = activity.inputEdit.getText()
					.toString(); // 获取信息

			// 判断是否为空
			if (editString != null && !"".equals(editString)) {
				activity.sendChatMessage(editString, 1, "");
			} else {
				Toast.makeText(activity, "发送内容不可为空", Toast.LENGTH_SHORT)
						.show();
			}
			activity.inputEdit.setText(""); // 清空内容

			activity.resetInputState(); // 恢复状态的页面
			break;
		}

	}
}
