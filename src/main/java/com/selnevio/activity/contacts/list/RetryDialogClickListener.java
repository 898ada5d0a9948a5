/*
 * Handles the retry button of MainActivity's network error dialog. If the network is still down,
 * it shows the no-network dialog and stops. Otherwise it opens a loading dialog that cannot be
 * cancelled and restarts the load that failed, chosen by MainActivity.dataState.
 */
package com.selnevio.activity.contacts.list;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.lang.reflect.Field;

import com.selnevio.lib.utils.utils.HttpRequestUtils;

final class RetryDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RetryDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Lets the dialog close after the click (the "设置网络" button keeps it open)
        try {
            Field declaredField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            declaredField.setAccessible(true);
            declaredField.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!HttpRequestUtils.isNetworkAvailable(activity.context)) {
            this.activity.showNoNetworkDialog();
            return;
        }
        this.activity.loadingDialog = ProgressDialog.show(this.activity, "请稍等", "正在联网获取数据...", true);
        this.activity.loadingDialog.setCancelable(false);
        // dataState 2 reruns refreshGroupListTask. dataState 3 also opens a contacts progress
        // dialog and reruns loadGroupRunnable. Any other value leaves only the loading dialog on
        // screen.
        if (MainActivity.dataState == 2) {
            new Thread(this.activity.refreshGroupListTask).start();
        } else if (MainActivity.dataState == 3) {
            this.activity.contactsDialog = ProgressDialog.show(this.activity, "请稍等", "正在获取联系人列表...", true);
            new Thread(this.activity.loadGroupRunnable).start();
        }
    }
}
