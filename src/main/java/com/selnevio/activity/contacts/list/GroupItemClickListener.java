package com.selnevio.activity.contacts.list;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.setting.CreateGroupActivity;
import com.selnevio.lib.model.GroupItem2;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class GroupItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final MainActivity activity;

    GroupItemClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        (new StringBuilder(" \u70b9\u51fb\u67d0\u4e2a\u7ec4\u7ec7    \u5f00\u59cb\uff1a")).append(ActivityUtils.getTimestamp()).toString();
        boolean flag;
        int j;
        if(MainActivity.groupListAdapter.getSelectedPosition() == position)
            flag = true;
        else
            flag = false;
        (new StringBuilder("\u5f53\u524d\u70b9\u51fb \u4f4d\u7f6e\uff1a")).append(position).toString();
        (new StringBuilder("zong\uff1a")).append(parent.getCount()).toString();
        if(flag)
        {
            activity.closeGroupMenu();
            return;
        }
        GroupItem2 groupitem2 = (GroupItem2)MainActivity.groupList.get(position);
        j = groupitem2.getType();
        for(int k = 0; k < parent.getCount(); k++)
            if(parent.getChildAt(k) != null)
                parent.getChildAt(k).setBackgroundResource(R.drawable.grouplist_item_unselected);

        view.setBackgroundResource(R.drawable.grouplist_item_selected);
        if(j != 1 || groupitem2.getAction() != 2 && groupitem2.getAction() != 3)
            MainActivity.groupListAdapter.setSelectedPosition(position);
        (new StringBuilder(String.valueOf(MainActivity.userId))).append(" and ").append(MainActivity.groupListAdapter.getSelectedGid()).toString();
        ExitApplication.currentMemberInfo = MainActivity.dbHelper.getMemberInfo(MainActivity.userId, MainActivity.userId, MainActivity.groupListAdapter.getSelectedGid());
        if(MainActivity.dbHelper.hasNewMembers(MainActivity.userId, MainActivity.groupListAdapter.getSelectedGid()))
            MainActivity.dbHelper.clearNewMembers(MainActivity.userId, MainActivity.groupListAdapter.getSelectedGid());
        if(j == 1)
        {
            int i1 = groupitem2.getAction();
            if(i1 == 2)
            {
                Intent intent = new Intent(activity, CreateGroupActivity.class);
                activity.startActivity(intent);
            } else
            if(i1 == 1)
            {
                activity.showingAllMembers = true;
                MainActivity.sortField = "name";
                MainActivity.loadMemberList(MainActivity.dbHelper.getAllMembers(MainActivity.userId));
                activity.closeGroupMenu();
                activity.handler.sendEmptyMessage(4);
            } else
            if(i1 == 3)
            {
                Intent intent1 = new Intent(activity, SerchGroupActivity.class);
                activity.startActivity(intent1);
            }
        } else
        {
            activity.progressDialog = ProgressDialog.show(activity, "\u8bf7\u7a0d\u7b49", "\u6b63\u5728\u521d\u59cb\u5316...");
            activity.progressDialog.setCanceledOnTouchOutside(true);
            activity.handler.sendEmptyMessageDelayed(38, 1500L);
            activity.showingAllMembers = false;
            String s = MainActivity.sortPrefs.getString(String.valueOf(MainActivity.groupListAdapter.getSelectedGid()), "");
            if(s.equals("") || s.equals("name"))
                MainActivity.sortField = "name";
            else
                MainActivity.sortField = s;
            (new Thread(activity.loadGroupRunnable)).start();
        }
        activity.invalidateOptionsMenu();
    }
}
