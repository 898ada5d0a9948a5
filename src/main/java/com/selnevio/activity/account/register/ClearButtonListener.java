/*
 * One click listener serves both clear buttons on the login screen. It switches on the clicked
 * view's id, empties the matching input and hides that button, and ignores any other id.
 */
package com.selnevio.activity.account.register;

import android.view.View;

import com.selnevio.activity.R;

final class ClearButtonListener
  implements View.OnClickListener
{
  final LoginActivity activity;

  ClearButtonListener(LoginActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v)
  {
    switch (v.getId())
    {
    default:
      return;
    case R.id.login_id_clear:
     this.activity.idInput.setText("");
      this.activity.idClear.setVisibility(View.GONE);
      return;
    case R.id.login_pw_clear:
      this.activity.pwInput.setText("");
      this.activity.pwClear.setVisibility(View.GONE);
      return;
    }
  }
}
