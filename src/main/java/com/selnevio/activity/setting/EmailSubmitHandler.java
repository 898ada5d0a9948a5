/*
 * Main-thread handler for CreateGroupSendEmailActivity's submission codes. It maps each error code
 * to an inline message under the form. On msgSendSuccess it instead shows a toast, opens
 * MainActivity and finishes the screen.
 */
package com.selnevio.activity.setting;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;

//处理邮箱提交结果
final class EmailSubmitHandler extends Handler {
    final CreateGroupSendEmailActivity activity;

    EmailSubmitHandler(CreateGroupSendEmailActivity createGroupSendEmailActivity) {
        this.activity = createGroupSendEmailActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Dismissal runs before the switch, so it happens for every code, including validation
        // codes and any unmatched value.
        ResourceUtils.dismissDialog(this.activity.progressDialog);
        switch (message.what) {
        case CreateGroupSendEmailActivity.msgEmailEmpty:
            ResourceUtils.showError(this.activity.errorLayout, this.activity.errorView, "请输入邮箱");
            break;
        case CreateGroupSendEmailActivity.msgEmailInvalid:
            ResourceUtils.showError(this.activity.errorLayout, this.activity.errorView, "邮箱格式不正确");
            break;
        case CreateGroupSendEmailActivity.msgNetworkError:
            ResourceUtils.showError(this.activity.errorLayout, this.activity.errorView, "网络连接失败，请稍后再试");
            break;
        case CreateGroupSendEmailActivity.msgSendFailed:
            // submitError is written by EmailSubmitRunnable before it posts this code. If the
            // reply had no error field, the value left from an earlier failure is shown instead.
            ResourceUtils.showError(this.activity.errorLayout, this.activity.errorView, "提交失败：" + this.activity.submitError);
            break;
        case CreateGroupSendEmailActivity.msgSendSuccess:
            Toast.makeText(this.activity, "提交成功！", Toast.LENGTH_LONG).show();
            // On success the user is sent to the main screen, and the finish on the next line
            // removes this form from the back stack.
            ActivityUtils.startActivity(this.activity, MainActivity.class, null, -1, -1);
            this.activity.finish();
            break;
        }
    }
}
