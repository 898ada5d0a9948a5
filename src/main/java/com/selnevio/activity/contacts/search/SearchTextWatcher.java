/*
 * Text watcher for SearchActivity. It copies each edit into keyword, shows or hides the clear
 * button, triggers a search through the handler, and records an analytics event.
 */
package com.selnevio.activity.contacts.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher
  implements TextWatcher
{
  final SearchActivity activity;

  SearchTextWatcher(SearchActivity searchActivity)
  {
    this.activity = searchActivity;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    // keyword is overwritten with the full field text on each change, including when the field is
    // cleared.
    this.activity.keyword = text.toString();
    if (!this.activity.keyword.equals(""))
      this.activity.clearButton.setVisibility(View.VISIBLE);
    else
      this.activity.clearButton.setVisibility(View.GONE);
    // Search mode 4 skips the automatic search. Every other mode sends message 1 to the activity's
    // handler on each change.
    if (this.activity.searchMode != 4)
      this.activity.handler.sendEmptyMessage(1);
    // The analytics event is recorded only in mode 1 with a non-empty keyword.
    if ((!this.activity.keyword.equals("")) && (this.activity.searchMode == 1))
      com.umeng.analytics.MobclickAgent.onEvent(this.activity, "event_search_name");
  }
}
