/*
 * Runnable that moves the activity to its next result page and loads that page for the current
 * keyword.
 */
package com.selnevio.activity.contacts.search;

final class PageLoadRunnable
  implements Runnable
{
  final SearchChatlistActivity activity;

  PageLoadRunnable(SearchChatlistActivity searchChatlistActivity)
  {
    this.activity = searchChatlistActivity;
  }

  @Override
  public final void run()
  {
    // The increment happens before the load, so a run on page 1 requests page 2.
    this.activity.page = (1 + this.activity.page);
    this.activity.loadSearchPage(this.activity.keyword, this.activity.page);
  }
}
