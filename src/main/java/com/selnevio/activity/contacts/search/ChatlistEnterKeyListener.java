/*
 * Key listener for the chat-list search screen that treats the Enter key as a request to dismiss
 * the soft keyboard.
 */
package com.selnevio.activity.contacts.search;

import android.view.KeyEvent;
import android.view.View;

import com.selnevio.lib.utils.utils.ActivityUtils;

final class ChatlistEnterKeyListener
  implements View.OnKeyListener
{
  final SearchChatlistActivity activity;

  ChatlistEnterKeyListener(SearchChatlistActivity searchChatlistActivity)
  {
    this.activity = searchChatlistActivity;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    boolean handled;
    // Enter is consumed by returning true, which skips the default key handling. Every other key
    // returns false and is handled normally.
    if (keyCode == KeyEvent.KEYCODE_ENTER)
    {
      ActivityUtils.hideKeyboard(view);
      handled = true;
    }
    else
    {
      handled = false;
    }
    return handled;
  }
}
