/*
 * Builds the group dropdown from the activity's groupItems list and shows it under the group
 * button. The adapter and popup are stored on the activity, so GroupItemClickListener can mark the
 * selection and dismiss the popup when an item is tapped.
 */
package com.selnevio.activity.msg;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selnevio.activity.R;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class GroupSelectClickListener implements View.OnClickListener {
    final Msg_supply_info activity;

    GroupSelectClickListener(Msg_supply_info supplyActivity) {
        this.activity = supplyActivity;
    }

    @Override
    public final void onClick(View view) {
        // With a null or empty list, nothing opens, since there is no group to pick.
        if (this.activity.groupItems != null && this.activity.groupItems.size() != 0) {
            ActivityUtils.hideKeyboard(view);
            View popupView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_personalinfo_selectgroup, null);
            ListView listView = (ListView) popupView.findViewById(R.id.personalinfo_selectgrouplist);
            listView.setOnItemClickListener(new GroupItemClickListener(this.activity));
            this.activity.groupAdapter = new com.selnevio.lib.utils.adapter.GroupSelectAdapter(this.activity, this.activity.groupItems);
            listView.setAdapter(this.activity.groupAdapter);
            this.activity.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.activity.popupWindow.setFocusable(true);
            // Focusable and outside-touchable, together with a background drawable, let a tap
            // outside the popup close it.
            this.activity.popupWindow.setOutsideTouchable(true);
            this.activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.activity.popupWindow.showAsDropDown(this.activity.gdiButton);
        }
    }
}
