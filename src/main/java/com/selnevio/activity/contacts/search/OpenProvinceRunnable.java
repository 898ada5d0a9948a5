/*
 * Runnable that opens the province search screen from the chat-list search activity, sliding the
 * new screen in from the right and the old one out to the left.
 */
package com.selnevio.activity.contacts.search;

import android.content.Intent;

import com.selnevio.activity.R;

final class OpenProvinceRunnable
  implements Runnable
{
  final SearchChatlistActivity activity;

  OpenProvinceRunnable(SearchChatlistActivity searchChatlistActivity)
  {
    this.activity = searchChatlistActivity;
  }

  @Override
  public final void run()
  {
    Intent intent = new Intent(this.activity, SearchForProvinceActivity.class);
    this.activity.startActivity(intent);
    // overridePendingTransition has to be called right after startActivity for these animations to
    // apply.
    this.activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
  }
}
