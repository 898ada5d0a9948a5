package com.selnevio.activity.contacts.list;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

final class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    final MainActivity activity;

    BackKeyDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    final public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
      if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (activity.mainDialog != null) && (activity.mainDialog.isShowing())) {
        activity.mainDialog.dismiss();
        if (activity.loadingView.isShown()) {
          activity.loadingView.setVisibility(View.GONE);
          activity.refreshView.setVisibility(View.VISIBLE);
        }
        if ((activity.popupDialog != null) && (activity.popupDialog.isShowing()))
          activity.popupDialog.dismiss();
      }
      // Always returns false, so the key event is not consumed and the dialog's default back
      // handling still runs.
      return false;
    }
}
