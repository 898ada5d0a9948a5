/*
 * Long-press handler for SearchActivity's result list. It records the pressed position and shows a
 * titled dialog with a single forward-contact item, which is handled by ForwardContactListener.
 */
package com.selnevio.activity.contacts.search;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class SearchItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final SearchActivity activity;

  SearchItemLongClickListener(SearchActivity searchActivity)
  {
    this.activity = searchActivity;
  }

  @Override
  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Stored on the activity because ForwardContactListener reads selectedPosition later, when the
    // dialog item is chosen.
    this.activity.selectedPosition = position;
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setTitle("请选择您要做的事情");
    builder.setItems(new String[] { "转发联系人" }, new ForwardContactListener(this.activity));
    builder.create().show();
    // Returning true consumes the long press, so the item click does not also fire.
    return true;
  }
}
