package com.selnevio.activity.msg;

import android.view.View;
import android.widget.AdapterView;

import com.selnevio.lib.model.GroupItem;

final class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final Msg_supply_info activity;

    GroupItemClickListener(Msg_supply_info msg_supply_info) {
        this.activity = msg_supply_info;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.groupAdapter.setSelectedPosition(i);
        this.activity.popupWindow.dismiss();
        if (this.activity.gdiButton != null) {
            this.activity.gdiButton.setText(((GroupItem) this.activity.groupItems.get(i)).getName());
            Msg_supply_info.clearGroupSelectPending(this.activity);
        }
        this.activity.currentGid = ((GroupItem) this.activity.groupItems.get(i)).getGid();
        this.activity.personalEditForm.setSelectedGroupId(((GroupItem) this.activity.groupItems.get(i)).getGid());
        Msg_supply_info.selectedGid = ((GroupItem) this.activity.groupItems.get(i)).getGid();
        Msg_supply_info.restart(this.activity);
    }
}
