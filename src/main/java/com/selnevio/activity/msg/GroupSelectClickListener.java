package com.selnevio.activity.msg;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selnevio.activity.R;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class GroupSelectClickListener implements View.OnClickListener {
    final Msg_supply_info activity;

    GroupSelectClickListener(Msg_supply_info msg_supply_info) {
        this.activity = msg_supply_info;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.groupList != null && this.activity.groupList.size() != 0) {
            ActivityUtils.hideKeyboard(view);
            View inflate = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.popup_personalinfo_selectgroup, null);
            ListView listView = (ListView) inflate.findViewById(R.id.personalinfo_selectgrouplist);
            listView.setOnItemClickListener(new GroupItemClickListener(this.activity));
            this.activity.groupAdapter = new com.selnevio.lib.utils.adapter.GroupSelectAdapter(this.activity, this.activity.groupList);
            listView.setAdapter(this.activity.groupAdapter);
            this.activity.groupPopup = new PopupWindow(inflate, -2, -2);
            this.activity.groupPopup.setFocusable(true);
            this.activity.groupPopup.setOutsideTouchable(true);
            this.activity.groupPopup.setBackgroundDrawable(new BitmapDrawable());
            this.activity.groupPopup.showAsDropDown(this.activity.groupTitleView);
        }
    }
}
