package com.selnevio.activity.contacts.list;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.selnevio.lib.data.SortOption;

final class SortOptionItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final MainActivity activity;

    SortOptionItemClickListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.sortOptionAdapter.setSelectedIndex(i);
        activity.sortPopup.dismiss();
        String s = ((SortOption)activity.sortOptions.get(i)).getField();
        if(!MainActivity.sortField.equals(s))
        {
            RelativeLayout relativelayout = MainActivity.contactPanel.getLetterIndexLayout();
            if(relativelayout != null)
                relativelayout.setVisibility(8);
            if(!MainActivity.sortPrefs.getString(String.valueOf(MainActivity.groupListAdapter.getSelectedGroupId()), "").equals(s))
            {
                SharedPreferences.Editor editor = MainActivity.sortPrefs.edit();
                editor.putString(String.valueOf(MainActivity.groupListAdapter.getSelectedGroupId()), s);
                editor.commit();
            }
            MainActivity.sortField = s;
            if(!s.equals("name"))
                activity.loadSortedContacts();
            else
            if(MainActivity.sortField.equals("") || MainActivity.sortField.equals("name"))
                MainActivity.showContacts(MainActivity.dbHelper.getGroupMembers(MainActivity.dbHelper.getCurrentUserId(), MainActivity.groupListAdapter.getSelectedGroupId()), MainActivity.dbHelper.getGroupMemberIndexes(MainActivity.dbHelper.getCurrentUserId(), MainActivity.groupListAdapter.getSelectedGroupId()));
            activity.handler.sendEmptyMessage(4);
        }
    }
}
