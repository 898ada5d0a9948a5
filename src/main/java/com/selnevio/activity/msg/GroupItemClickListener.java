package com.selnevio.activity.msg;

import android.view.View;
import android.widget.AdapterView;

import com.selnevio.lib.data.GroupItem;

final class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final Msg_supply_info activity;

    GroupItemClickListener(Msg_supply_info msg_supply_info) {
        this.activity = msg_supply_info;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.groupAdapter.setSelectedPosition(i);
        this.activity.groupPopup.dismiss();
        if (this.activity.groupTitleView != null) {
            this.activity.groupTitleView.setText(((GroupItem) this.activity.groupList.get(i)).getName());
            Msg_supply_info.access$5100(this.activity);
        }
        this.activity.modifyGid = ((GroupItem) this.activity.groupList.get(i)).getGid();
        this.activity.groupSelector.select(((GroupItem) this.activity.groupList.get(i)).getGid());
        Msg_supply_info.selectedGid = ((GroupItem) this.activity.groupList.get(i)).getGid();
        Msg_supply_info.access$5300(this.activity);
    }
}
