/*
 * Click handler for the chat-list search screen that closes the soft keyboard opened for the
 * search field. It hides the tip text when a non-empty keyword already has results, and then
 * clears focus from the field.
 */
package com.selnevio.activity.contacts.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selnevio.lib.utils.utils.StringUtils;

final class HideKeyboardClickListener
  implements View.OnClickListener
{
  final SearchChatlistActivity activity;

  HideKeyboardClickListener(SearchChatlistActivity searchChatlistActivity)
  {
    this.activity = searchChatlistActivity;
  }

  @Override
  public final void onClick(View view)
  {
    ((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.searchEdit.getApplicationWindowToken(), 0);
    // The tip is left as it is when the keyword is empty or results are null or empty.
    if ((!StringUtils.isEmpty(this.activity.keyword)) && (this.activity.results != null) && (this.activity.results.size() != 0))
      this.activity.tipText.setVisibility(View.GONE);
    this.activity.searchEdit.clearFocus();
  }
}
