/*
 * Handler that turns ChatSettingActivity result codes into toasts. Codes 0 (saved), 1 (not saved,
 * network) and 3 (error text in message.obj) each dismiss the progress dialog and finish the
 * screen. Code 2 only toasts.
 */
package com.selnevio.activity.setting;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnevio.lib.utils.utils.ResourceUtils;

final class ChatSettingHandler extends Handler {
    final ChatSettingActivity activity;

    ChatSettingHandler(ChatSettingActivity chatSettingActivity) {
        this.activity = chatSettingActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 0:
            ResourceUtils.dismissDialog(this.activity.progressDialog);
            Toast.makeText(this.activity.context, "修改成功！", Toast.LENGTH_SHORT).show();
            this.activity.finish();
            break;
        case 1:
            ResourceUtils.dismissDialog(this.activity.progressDialog);
            Toast.makeText(this.activity.context, "网络不给力，未进行保存", Toast.LENGTH_LONG).show();
            this.activity.finish();
            break;
        // Code 2 is posted by ConfirmChatActionListener after the chat records are cleared. It
        // neither dismisses the progress dialog nor finishes, so the settings screen stays open.
        case 2:
            Toast.makeText(this.activity, "该会话记录已清空完毕", Toast.LENGTH_SHORT).show();
            break;
        case 3:
            ResourceUtils.dismissDialog(this.activity.progressDialog);
            // message.obj is joined by string concatenation, so a null obj appears as the text
            // null.
            Toast.makeText(this.activity.context, "错误：原因：" + message.obj, Toast.LENGTH_LONG).show();
            this.activity.finish();
        }
    }
}
