/*
 * Item click handler for SearchActivity's result list. Type 2 entries are passed by friend id and
 * group id to the activity's openContactDetail. Every other type opens DetailPublicActivity, with
 * the friend id under "pgfid" and the group id under "pgid".
 */
package com.selnevio.activity.contacts.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.activity.R;
import com.selnevio.activity.contacts.detail.DetailPublicActivity;
import com.selnevio.lib.model.ContactItem;

final class SearchItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SearchActivity activity;

  SearchItemClickListener(SearchActivity searchActivity)
  {
    this.activity = searchActivity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // position is used directly as an index into results, so the list must show results in the
    // same order with no extra rows in front.
    ContactItem contactItem = this.activity.results.get(position);
    if (contactItem.getType() == 2)
    {
      this.activity.openContactDetail(contactItem.getFriendId(), contactItem.getGroupId());
    }
    else
    {
      Intent intent = new Intent(this.activity, DetailPublicActivity.class);
      intent.putExtra("pgfid", contactItem.getFriendId());
      intent.putExtra("pgid", contactItem.getGroupId());
      this.activity.startActivity(intent);
      // This call follows startActivity so the slide-from-right transition applies to the activity
      // just started.
      this.activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
    }
  }
}
