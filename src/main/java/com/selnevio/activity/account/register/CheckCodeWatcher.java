package com.selnevio.activity.account.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button while the code field has text and hides it when the field is empty,
 * including after ClearCodeListener empties it.
 */
final class CheckCodeWatcher
  implements TextWatcher
{
  final ValidByPhoneActivity activity;

  CheckCodeWatcher(ValidByPhoneActivity paramValidByPhoneActivity) {
    this.activity = paramValidByPhoneActivity;
  }

  public final void afterTextChanged(Editable paramEditable)
  {
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    if (!paramCharSequence.toString().equals(""))
    {
      this.activity.clearButton.setVisibility(View.VISIBLE);
      return;
    }
    this.activity.clearButton.setVisibility(View.GONE);
  }
}
