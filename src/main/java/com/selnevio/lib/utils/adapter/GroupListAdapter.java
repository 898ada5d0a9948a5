/*
 * Shows GroupItem2 rows and keeps one selected position, chosen in the constructor and changeable
 * with setSelectedPosition. Header rows (rowKind 1) are drawn dark grey and cannot be clicked;
 * other rows get a selected or unselected background. The selected row's id and type are read back
 * through getSelectedGid and getSelectedGroupType, both 0 when nothing is selected.
 */
package com.selnevio.lib.utils.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnevio.activity.R;
import com.selnevio.lib.model.GroupItem2;

import java.util.List;

/**
 * Rows of the organisation menu (ContactsListHelper.getMenuItems): section titles, organisations, personal groups
 * and action rows. The selected row is the one of the given type and id, else the checked one.
 */
public final class GroupListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<GroupItem2> items;
    private int selectedPosition = -1;

    public GroupListAdapter(Context context, List items, int type, int id) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        // A type/id match wins and the last matching row is kept; a checked row is taken only
        // while no row has been chosen yet. For rows [checked A, B of type 2 id 5] with type 2 and
        // id 5, position 0 is picked first and then replaced by 1. If nothing matches and nothing
        // is checked, the position stays -1.
        for (int i = 0; i < items.size(); i++) {
            GroupItem2 item = this.items.get(i);
            if ((item.getType() == type && item.id == id) || (selectedPosition < 0 && item.checked))
                selectedPosition = i;
        }
    }

    public int getCount() { return items.size(); }

    public Object getItem(int position) { return items.get(position); }

    public long getItemId(int position) { return position; }

    @Override
    public boolean isEnabled(int position) { return items.get(position).rowKind != 1; }

    public int getSelectedPosition() { return selectedPosition; }

    public void setSelectedPosition(int position) { selectedPosition = position; }

    /** Id of the selected organisation or personal group, 0 when none. */
    public int getSelectedGid() {
        // Returns the id of whatever row is selected, action rows included.
        return selectedPosition < 0 ? 0 : items.get(selectedPosition).id;
    }

    /** 2 = organisation, 3 = personal group, 1 = action row, 0 = none. */
    public int getSelectedGroupType() {
        return selectedPosition < 0 ? 0 : items.get(selectedPosition).getType();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView != null ? (TextView) convertView
                : (TextView) inflater.inflate(R.layout.group_list_item, parent, false);
        GroupItem2 item = items.get(position);
        view.setText(item.title);
        if (item.rowKind == 1) {
            // Headers always get the dark colour, and every other row sets its background on each
            // call, so recycled views never keep a stale highlight.
            view.setBackgroundColor(Color.DKGRAY);
        } else {
            view.setBackgroundResource(position == selectedPosition ? R.drawable.grouplist_item_selected
                    : R.drawable.grouplist_item_unselected);
        }
        return view;
    }
}
