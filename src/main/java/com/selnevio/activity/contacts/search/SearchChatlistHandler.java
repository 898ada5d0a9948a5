/*
 * Handler that drives the chat-list search screen through two message codes. Code 1 resets the
 * result views and starts the activity's loadRunnable on a new thread. Code 2 hides the loading
 * view, shows results for a non-empty keyword, and refreshes the list. Any other code is ignored.
 */
package com.selnevio.activity.contacts.search;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class SearchChatlistHandler extends Handler
{
  final SearchChatlistActivity activity;

  SearchChatlistHandler(SearchChatlistActivity searchChatlistActivity)
  {
    this.activity = searchChatlistActivity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    // 1: start loading the search results in a background thread
    case 1:
      // The list is replaced by the loading view when results are null or non-empty. With an empty
      // result list, the visibility of both views is left unchanged.
      if ((this.activity.results == null) || (this.activity.results.size() != 0))
      {
        this.activity.resultListView.setVisibility(View.GONE);
        this.activity.loadingView.setVisibility(View.VISIBLE);
      }
      this.activity.tipText.setText("");
      this.activity.noResultView.setVisibility(View.GONE);
      // Each code 1 message starts a fresh thread and overwrites searchThread. This method does
      // not stop earlier threads.
      this.activity.searchThread = new Thread(this.activity.loadRunnable);
      this.activity.searchThread.start();
      break;
    // 2: loading finished
    case 2:
      this.activity.loadingView.setVisibility(View.GONE);
      if ((this.activity.keyword != null) && (!this.activity.keyword.equals("")))
        this.activity.showSearchResults();
      // refreshResultList runs for every code 2 message, even when an empty or null keyword
      // skipped showSearchResults.
      this.activity.refreshResultList();
      break;
    default:
      break;
    }
  }
}
