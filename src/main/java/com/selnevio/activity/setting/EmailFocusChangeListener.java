/*
 * Focus listener for the email field. On gaining focus, it shows the clear button only if the
 * field holds text and hides the error area. On losing focus, it always hides the button, so the
 * button is visible only on the focused field.
 */
package com.selnevio.activity.setting;

import android.view.View;

import com.selnevio.lib.utils.utils.ResourceUtils;
import com.selnevio.lib.utils.utils.StringUtils;

//邮件焦点监听
final class EmailFocusChangeListener implements View.OnFocusChangeListener {
    final CreateGroupSendEmailActivity activity;

    EmailFocusChangeListener(CreateGroupSendEmailActivity createGroupSendEmailActivity) {
        this.activity = createGroupSendEmailActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // The text is trimmed before the test, so leading and trailing spaces do not count as
            // content.
            if (StringUtils.isEmpty(this.activity.emailEdit.getText().toString().trim()))
                this.activity.clearEmailButton.setVisibility(View.GONE);
            else
                this.activity.clearEmailButton.setVisibility(View.VISIBLE);
            ResourceUtils.hideError(this.activity.errorLayout);
        } else {
            this.activity.clearEmailButton.setVisibility(View.GONE);
        }
    }
}
