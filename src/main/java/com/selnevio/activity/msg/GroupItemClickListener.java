/*
 * Applies a group picked from the dropdown list. It marks the group in the adapter, closes the
 * popup, shows the group name on the group button and stores its gid before restarting the screen
 * through Msg_supply_info.restart.
 */
package com.selnevio.activity.msg;

import android.view.View;
import android.widget.AdapterView;

import com.selnevio.lib.model.GroupItem;

final class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final Msg_supply_info activity;

    GroupItemClickListener(Msg_supply_info supplyActivity) {
        this.activity = supplyActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.groupAdapter.setSelectedPosition(position);
        this.activity.popupWindow.dismiss();
        if (this.activity.gdiButton != null) {
            this.activity.gdiButton.setText(((GroupItem) this.activity.groupItems.get(position)).getName());
            Msg_supply_info.clearGroupSelectPending(this.activity);
        }
        // The same gid goes to the instance field, the edit form and the static selectedGid; the
        // publish step checks the static one before it treats a publish as successful.
        this.activity.currentGid = ((GroupItem) this.activity.groupItems.get(position)).getGid();
        this.activity.personalEditForm.setSelectedGroupId(((GroupItem) this.activity.groupItems.get(position)).getGid());
        Msg_supply_info.selectedGid = ((GroupItem) this.activity.groupItems.get(position)).getGid();
        Msg_supply_info.restart(this.activity);
    }
}
