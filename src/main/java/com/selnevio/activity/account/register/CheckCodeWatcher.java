/*
 * Keeps the code field's clear button in step with its text: onTextChanged shows the activity's
 * clearButton whenever the text is non-empty and hides it with GONE when it is empty, and the
 * other two callbacks do nothing.
 */
package com.selnevio.activity.account.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class CheckCodeWatcher
  implements TextWatcher
{
  final ValidByPhoneActivity activity;

  CheckCodeWatcher(ValidByPhoneActivity activity) {
    this.activity = activity;
  }

  public final void afterTextChanged(Editable s)
  {
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
    if (!s.toString().equals(""))
    {
      this.activity.clearButton.setVisibility(View.VISIBLE);
      return;
    }
    this.activity.clearButton.setVisibility(View.GONE);
  }
}
