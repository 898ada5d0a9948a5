/*
 * Dialog-item handler for SearchActivity that turns the long-pressed result into an SMS draft. It
 * reads the item at selectedPosition and composes a name line plus one labelled line per phone
 * number. It then starts an SMS intent with an empty recipient. Type 2 entries are looked up
 * through the activity's dbHelper by user id and friend id, and type 3 entries use the item's own
 * name and phone. If no number ends up in the text, a long toast is shown instead.
 */
package com.selnevio.activity.contacts.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.selnevio.lib.model.ContactItem;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.PhoneUtils;
import com.selnevio.lib.utils.utils.StringUtils;

final class ForwardContactListener implements DialogInterface.OnClickListener
{
  final SearchActivity activity;

  ForwardContactListener(SearchActivity searchActivity)
  {
    this.activity = searchActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Relies on selectedPosition, set by the long-click listener, still being a valid index into
    // results.
    ContactItem contactItem = this.activity.results.get(this.activity.selectedPosition);
    int type = contactItem.getType();
    int hasContactInfo = 0;
    String text;
    if (type == 2)
    {
      int friendId = contactItem.getFriendId();
      // The first row returned is used. If the query returns no row, the text is empty and the
      // toast is shown.
      Cursor cursor = this.activity.dbHelper.queryMember(this.activity.userId, friendId);
      if (cursor.moveToNext())
      {
        String name = cursor.getString(cursor.getColumnIndex("name"));
        // Numbers are formatted first, and any that are empty after formatting are not added to
        // the text.
        String phone1 = PhoneUtils.formatPhone(cursor.getString(cursor.getColumnIndex("phone_1")));
        String phone2 = PhoneUtils.formatPhone(cursor.getString(cursor.getColumnIndex("phone_2")));
        String phone3 = PhoneUtils.formatPhone(cursor.getString(cursor.getColumnIndex("phone_3")));
        String phone4 = PhoneUtils.formatPhone(cursor.getString(cursor.getColumnIndex("phone_4")));
        // For example, a member with phone_2 and phone_3 set gives the name line followed by two
        // phone lines, and the flag becomes 1.
        text = "姓名：" + name;
        if (!StringUtils.isEmpty(phone1))
        {
          text = text + "\n手机：" + phone1;
          hasContactInfo = 1;
        }
        else
        {
          hasContactInfo = 0;
        }
        if (!StringUtils.isEmpty(phone2))
        {
          text = text + "\n电话：" + phone2;
          hasContactInfo = 1;
        }
        if (!StringUtils.isEmpty(phone3))
        {
          text = text + "\n固话：" + phone3;
          hasContactInfo = 1;
        }
        if (!StringUtils.isEmpty(phone4))
        {
          text = text + "\n短号：" + phone4;
          hasContactInfo = 1;
        }
      }
      else
      {
        text = "";
      }
    }
    else if (type == 3)
    {
      // Type 3 entries always set the flag, even if their phone value is empty.
      text = "姓名：" + contactItem.getName() + "\n" + "电话：" + contactItem.getPhone();
      hasContactInfo = 1;
    }
    else
    {
      text = "";
    }
    if (hasContactInfo != 0)
    {
      // The SMS target is left blank, so the composer opens with only the prepared text.
      Intent intent = ActivityUtils.createSmsIntent(Uri.parse("smsto:"), text);
      this.activity.startActivity(intent);
    }
    else
    {
      Toast.makeText(this.activity, "该联系人没有联系方式", Toast.LENGTH_LONG).show();
    }
  }
}
