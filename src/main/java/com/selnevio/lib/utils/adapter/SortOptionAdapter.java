/*
 * Lists SortOption entries as single-choice rows whose check mark comes from each option's own
 * checked field, which setSelectedIndex rewrites before asking the list to redraw.
 */
package com.selnevio.lib.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.selnevio.lib.model.SortOption;

import java.util.List;

/** The sort options of the contact list; the chosen one is checked. */
public final class SortOptionAdapter extends ArrayAdapter<SortOption> {

    public SortOptionAdapter(Context context, List<SortOption> options) {
        // The framework single-choice layout has a CheckedTextView as its root, which getView
        // relies on when it casts.
        super(context, android.R.layout.simple_list_item_single_choice, options);
    }

    public void setSelectedIndex(int index) {
        // An index outside 0..count-1 unchecks every option.
        for (int i = 0; i < getCount(); i++) getItem(i).setChecked(i == index);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).title);
        view.setChecked(getItem(position).checked);
        return view;
    }
}
