/*
 * Empties the verification code field and hides its clear button; the CheckCodeWatcher on that
 * field would also hide it once the text becomes empty.
 */
package com.selnevio.activity.account.register;

import android.view.View;

final class ClearCodeListener
  implements View.OnClickListener
{
  final ValidByPhoneActivity activity;

  ClearCodeListener(ValidByPhoneActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v)
  {
    this.activity.codeInput.setText("");
    this.activity.clearButton.setVisibility(View.GONE);
  }
}
