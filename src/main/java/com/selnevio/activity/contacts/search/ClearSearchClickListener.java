/*
 * Click handler that empties the chat-list search field and hides the clear button.
 */
package com.selnevio.activity.contacts.search;

import android.view.View;

final class ClearSearchClickListener
  implements View.OnClickListener
{
  final SearchChatlistActivity activity;

  ClearSearchClickListener(SearchChatlistActivity searchChatlistActivity)
  {
    this.activity = searchChatlistActivity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.searchEdit.setText("");
    // The button is hidden right after the text is emptied, so it is not shown while there is
    // nothing to clear.
    this.activity.clearButton.setVisibility(View.GONE);
  }
}
