/*
 * Handles a choice in the sort popup. It marks the option selected and closes the popup. When the
 * chosen field differs from the current sort, it also hides the letter index, saves the field for
 * the selected group in sortPrefs, and reloads the list in the new order.
 */
package com.selnevio.activity.contacts.list;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.selnevio.lib.model.SortOption;

final class SortOptionItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final MainActivity activity;

    SortOptionItemClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.sortOptionAdapter.setSelectedIndex(position);
        activity.sortPopup.dismiss();
        String field = ((SortOption)activity.sortOptions.get(position)).getField();
        // Choosing the current sort field only closes the popup; no reload happens.
        if(!MainActivity.sortField.equals(field))
        {
            // The letter index is hidden before reloading, and nothing here shows it again.
            RelativeLayout letterIndexLayout = activity.contactListFragment.getLetterIndexLayout();
            if(letterIndexLayout != null)
                letterIndexLayout.setVisibility(View.GONE);
            // Writes only when the stored value differs; the key is the gid as a string, the same
            // key GroupItemClickListener reads.
            if(!MainActivity.sortPrefs.getString(String.valueOf(MainActivity.groupListAdapter.getSelectedGid()), "").equals(field))
            {
                SharedPreferences.Editor editor = MainActivity.sortPrefs.edit();
                editor.putString(String.valueOf(MainActivity.groupListAdapter.getSelectedGid()), field);
                editor.commit();
            }
            MainActivity.sortField = field;
            if(!field.equals("name"))
                activity.loadSortedContacts();
            else
            if(MainActivity.sortField.equals("") || MainActivity.sortField.equals("name"))
                MainActivity.showContacts(MainActivity.dbHelper.getGroupMembers(MainActivity.dbHelper.getCurrentUserId(), MainActivity.groupListAdapter.getSelectedGid()), MainActivity.dbHelper.getGroupMemberIndexes(MainActivity.dbHelper.getCurrentUserId(), MainActivity.groupListAdapter.getSelectedGid()));
            // Message 4 is sent after either reload path.
            activity.handler.sendEmptyMessage(4);
        }
    }
}
