/*
 * Backs an expandable list where each section holds at most one chosen child value, shown by a
 * check box on child rows; group rows carry only a title and an expand icon. As in
 * CheckableGroupAdapter, groups and childLists are indexed by group position, and each group entry
 * maps to a section through its group index. Taps go to ChildClickListener, which changes the
 * section's selection and calls notifyDataSetChanged. Every child row is then redrawn and compares
 * its own value with the section's selection.
 */
package com.selnevio.lib.utils.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevio.lib.DrawableIds;
import com.selnevio.lib.LayoutIds;
import com.selnevio.lib.ViewIds;
import com.selnevio.lib.model.ContactEntry2;
import com.selnevio.lib.model.ContactGroup;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.StringUtils;

import java.util.List;

/**
 * Expandable list adapter in which a single child value per section can be selected.
 *
 */
public final class SelectableGroupAdapter extends BaseExpandableListAdapter {

    /**
     * The selection lives in the section object, not the group entry, so groups that map to the
     * same section index share one selection.
     */
    public List sections;
    public List groups;
    public List childLists;
	private LayoutInflater inflater;
	private ContactDbHelper store;

	private final int typeFirst = 0;
	private final int typeSecond = 1;
	private final int typeThird = 2;

	public SelectableGroupAdapter(Context context, 
			List groups, 
			List childLists, 
			List sections) {
		this.inflater = LayoutInflater.from(context);
		this.sections = sections;
	    this.groups = groups;
	    this.childLists = childLists;
		store = ContactDbHelper.getInstance(context, "chahaoyou");
	}

	/**
	 * Private here because ChildClickListener receives the section and value directly and never
	 * looks children up by position.
	 */
	private String getChildValue(int groupPosition, int childPosition) {
		return (String) ((List) childLists.get(groupPosition)).get(childPosition);
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return getChildValue(groupPosition, childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("NewApi")
	@Override
	public final int getChildType(int groupPosition, int childPosition) {
		String value = getChildValue(groupPosition, childPosition);
		String detail = StringUtils.getDetail(value);
		String subtitle = store.lookupName(StringUtils.getKey(value));
		if (detail.isEmpty() && subtitle.isEmpty()) {
			return typeFirst;
		}
		return typeSecond;
	}

	/**
	 * Has to match the two values getChildType returns, so recycled views come back with the
	 * matching layout and the holder casts hold.
	 */
	@Override
	public final int getChildTypeCount() {
		return 2;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildTextHolder textHolder = null;
		ChildRowHolder rowHolder = null;

		int sectionIndex = ((ContactEntry2) groups.get(groupPosition)).getGroupIndex();
		ContactGroup section = (ContactGroup) sections.get(sectionIndex);
		final String childValue = getChildValue(groupPosition, childPosition);
		final String detail = StringUtils.getDetail(childValue);
		final String subtitle = store.lookupName(StringUtils.getKey(childValue));
		// The list of all sub-section values
        final List childValues = section.getChildValues();
        boolean isChecked = false;
        
        // Only the value stored first in the section counts as selected
      	if (section.hasLastSelected() && childValues.get(0).equals(childValue)) {
      		isChecked = true;
      	}

        int type = getChildType(groupPosition, childPosition);
        switch (type) {
        case typeFirst:
			if (convertView == null) {
				convertView = inflater.inflate(LayoutIds.CHILD_ROW, parent, false);
				textHolder = new ChildTextHolder();
				textHolder.row = (RelativeLayout) convertView.findViewById(ViewIds.ROW);
				textHolder.text = (TextView) convertView.findViewById(ViewIds.TEXT);
				textHolder.checkBox = (CheckBox) convertView.findViewById(ViewIds.CHECK);
				convertView.setTag(textHolder);
			} else {
				textHolder = (ChildTextHolder) convertView.getTag();
			}
			// A new listener per bind makes a recycled row act on the value it now shows. Taps on
			// the row and on its box lead to the same selection change.
			textHolder.row.setOnClickListener(new ChildClickListener(this, section, childValue));
			textHolder.text.setText(childValue);
			textHolder.checkBox.setChecked(isChecked);
			textHolder.checkBox.setOnClickListener(new ChildClickListener(this, section, childValue));
			break;
		case typeSecond:
			// 每个节点项都插入一个特定的布局里面
			if (convertView == null) {
				// Inflating with no parent here, unlike type 0, means the layout root's own layout
				// parameters from the XML are not applied.
				convertView = inflater.inflate(LayoutIds.CHILD_ROW_EXTRA, null);
				rowHolder = new ChildRowHolder();
				rowHolder.row = (RelativeLayout) convertView.findViewById(ViewIds.EXTRA_ROW);
				rowHolder.checkBox = (CheckBox) convertView.findViewById(ViewIds.EXTRA_CHECK);
				rowHolder.title = (TextView) convertView.findViewById(ViewIds.EXTRA_TITLE);
				rowHolder.subtitle = (TextView) convertView.findViewById(ViewIds.EXTRA_SUBTITLE);
				rowHolder.detail = (TextView) convertView.findViewById(ViewIds.EXTRA_DETAIL);
				convertView.setTag(rowHolder);
			} else {
				rowHolder = (ChildRowHolder) convertView.getTag();
			}
			rowHolder.title.setText(childValue);
			rowHolder.row.setOnClickListener(new ChildClickListener(this, section, childValue));
			rowHolder.subtitle.setText(subtitle);
			rowHolder.detail.setText(detail);
			rowHolder.checkBox.setChecked(isChecked);
			rowHolder.checkBox.setOnClickListener(new ChildClickListener(this, section, childValue));
			break;
        }
		return convertView;
	}

	/**
	 * Returning false leaves child taps to the ChildClickListener instances set in getChildView.
	 */
	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return ((List) childLists.get(groupPosition)).size();
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return groups.size();
	}

	/**
	 * Ids are positions and hasStableIds returns false, so the list cannot track rows by id across
	 * data changes.
	 */
	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupImageHolder iconGroupHolder;
		if (convertView == null) {
			convertView = inflater.inflate(LayoutIds.GROUP_ROW, null);
			iconGroupHolder = new GroupImageHolder();
			iconGroupHolder.title = (TextView) convertView.findViewById(ViewIds.GROUP_TITLE);
			iconGroupHolder.icon = (ImageView) convertView.findViewById(ViewIds.GROUP_ICON);
			convertView.setTag(iconGroupHolder);
		} else {
			iconGroupHolder = (GroupImageHolder) convertView.getTag();
		}

		// Set on every bind, because a recycled group view may come from a group in the other
		// expanded state.
		if (isExpanded) {
			iconGroupHolder.icon.setBackgroundResource(DrawableIds.GROUP_EXPANDED);
		} else {
			iconGroupHolder.icon.setBackgroundResource(DrawableIds.GROUP_COLLAPSED);
		}
		ContactEntry2 entry = (ContactEntry2) groups.get(groupPosition);
        iconGroupHolder.title.setText(entry.getTitle());
        return convertView;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}
}
