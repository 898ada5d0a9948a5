/*
 * Touch listener for the chat-list search screen that hides the soft keyboard whenever a touch
 * begins.
 */
package com.selnevio.activity.contacts.search;

import android.view.MotionEvent;
import android.view.View;

import com.selnevio.lib.utils.utils.ActivityUtils;

final class TouchHideKeyboardListener
  implements View.OnTouchListener
{
  final SearchChatlistActivity activity;

  TouchHideKeyboardListener(SearchChatlistActivity searchChatlistActivity)
  {
    this.activity = searchChatlistActivity;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
      ActivityUtils.hideKeyboard(view);
    // Returning false leaves the touch unconsumed, so the view still handles it as usual,
    // including scrolling and clicks.
    return false;
  }
}
