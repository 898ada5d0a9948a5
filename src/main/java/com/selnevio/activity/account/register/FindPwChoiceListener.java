/*
 * Handles a pick in the find-password dialog built by FindPwDialogListener, whose items are phone,
 * email and cancel in that order.
 */
package com.selnevio.activity.account.register;

import android.content.DialogInterface;
import android.os.Bundle;

import com.selnevio.activity.account.managepw.FindPwActivity;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class FindPwChoiceListener
  implements DialogInterface.OnClickListener
{
  final LoginActivity activity;

  FindPwChoiceListener(LoginActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    Bundle localBundle = new Bundle();
    // Index 0 is the phone item and 1 the email item, and each opens FindPwActivity with its own
    // findpw_type; the cancel item (index 2) only dismisses the dialog.
    if (which == 0)
    {
      localBundle.putInt("findpw_type", 16897);
      ActivityUtils.startActivity(this.activity, FindPwActivity.class, localBundle, -1, -1);
      return;
    }
    if (which == 1)
    {
      localBundle.putInt("findpw_type", 16898);
      ActivityUtils.startActivity(this.activity, FindPwActivity.class, localBundle, -1, -1);
      return;
    }
  }
}
