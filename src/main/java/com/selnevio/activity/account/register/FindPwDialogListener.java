/*
 * Opens a three-item dialog asking how to recover the password; FindPwChoiceListener acts on the
 * chosen index, so the order of the items array must match its branches.
 */
package com.selnevio.activity.account.register;

import android.app.AlertDialog;
import android.view.View;

final class FindPwDialogListener
  implements View.OnClickListener
{
  final LoginActivity activity;

  FindPwDialogListener(LoginActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setTitle("请选择找回密码的方式");
    builder.setItems(new String[] { "通过手机找回", "通过邮箱找回", "取消" }, new FindPwChoiceListener(this.activity));
    builder.create().show();
  }
}
