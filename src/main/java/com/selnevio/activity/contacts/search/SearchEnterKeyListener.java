/*
 * Key listener for SearchActivity's search field that makes Enter hide the soft keyboard.
 */
package com.selnevio.activity.contacts.search;

import android.view.KeyEvent;
import android.view.View;

import com.selnevio.lib.utils.utils.ActivityUtils;

final class SearchEnterKeyListener implements View.OnKeyListener
{
  final SearchActivity activity;

  SearchEnterKeyListener(SearchActivity searchActivity)
  {
    this.activity = searchActivity;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    boolean handled;
    // Enter is consumed by returning true. All other keys return false and keep their default
    // behaviour.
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
