/*
 * Backs an expandable list whose child rows carry check boxes, with another check box on each
 * group row. The groups and childLists lists are indexed by group position, and each group entry's
 * group index picks the section whose value list records which child strings are checked. Each
 * bind attaches fresh ChildCheckListener or GroupCheckListener objects. These edit that value list
 * and the entry's checked flag, then call notifyDataSetChanged so every row is redrawn from the
 * shared state.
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
 * Expandable list adapter in which child values can be checked one by one
 * or a whole group at once.
 *
 */
@SuppressLint("NewApi")
public final class CheckableGroupAdapter extends BaseExpandableListAdapter {

    /**
     * Public so the listeners can reach the same lists. A child row is shown checked when its
     * string is in the value list of the section its group maps to, so these sections hold all
     * child check state.
     */
    public List sections;
    public List groups;
    /**
     * Each element is the list of child strings for the group at the same position in groups. It
     * needs at least one element per group, because child counts are read from it by group
     * position.
     */
    public List childLists;
	private LayoutInflater inflater;
	private ContactDbHelper store;
	private final int typeFirst = 0;
	private final int typeSecond = 1;
	private final int typeThird = 2;

	public CheckableGroupAdapter(Context context, 
			List groups, 
			List childLists, 
			List sections) {
		this.inflater = LayoutInflater.from(context);
		this.sections = sections;
	    this.groups = groups;
	    this.childLists = childLists;
	    store = ContactDbHelper.getInstance(context, "chahaoyou");
    }

    public final int getChildCount(int groupPosition) {
        return ((List) childLists.get(groupPosition)).size();
    }

    public final String getChildValue(int groupPosition, int childPosition) {
        return (String) ((List) childLists.get(groupPosition)).get(childPosition);
    }

    @Override
	public final Object getChild(int groupPosition, int childPosition) {
        return getChildValue(groupPosition, childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so ids do not follow the data when
     * the lists change.
     */
    @Override
	public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

	/**
	 * A value whose detail part is empty, and whose key looks up an empty name in the store, gets
	 * the text-only row (type 0); any other value gets the title, subtitle and detail row (type
	 * 1). The store is queried on every call, and getChildView repeats the same lookup.
	 */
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
	 * Must match the two values getChildType returns. The list then only passes getChildView a
	 * recycled view of the same layout, which keeps the holder casts on getTag valid.
	 */
	@Override
	public final int getChildTypeCount() {
		return 2;
	}

    @SuppressLint("NewApi")
    @Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
    	ChildCheckHolder checkHolder = null;
    	ChildRowExtraHolder checkExtraHolder = null;
		// The entry's group index, not groupPosition, selects the section. Groups that map to the
		// same section therefore share one value list, and a row shows checked if any equal string
		// is in it.
		ContactEntry2 entry = (ContactEntry2) groups.get(groupPosition);
		int sectionIndex = entry.getGroupIndex();
		ContactGroup section = (ContactGroup) sections.get(sectionIndex);
		final String childValue = getChildValue(groupPosition, childPosition);
        boolean isChecked = section.getChildValues().contains(childValue);
        final String detail = StringUtils.getDetail(childValue);
		final String subtitle = store.lookupName(StringUtils.getKey(childValue));
        
        int type = getChildType(groupPosition, childPosition);
        switch (type) {
		case typeFirst:
			if (convertView == null) {
				convertView = inflater.inflate(LayoutIds.CHILD_ROW, parent, false);
				checkHolder = new ChildCheckHolder();
				checkHolder.row = (RelativeLayout) convertView.findViewById(ViewIds.ROW);
				checkHolder.text = (TextView) convertView.findViewById(ViewIds.TEXT);
				checkHolder.checkBox = (CheckBox) convertView.findViewById(ViewIds.CHECK);
				convertView.setTag(checkHolder);
			} else {
		        checkHolder = (ChildCheckHolder) convertView.getTag();
			}
			// Listeners are made anew on every bind because a recycled row may have shown another
			// child, and an old listener would toggle that child's value. The row and the box both
			// toggle the same value.
			checkHolder.row.setOnClickListener(new ChildCheckListener(this, groupPosition, childValue));
			checkHolder.text.setText(childValue);
			checkHolder.checkBox.setChecked(isChecked);
			checkHolder.checkBox.setOnClickListener(new ChildCheckListener(this, groupPosition, childValue));
			break;
		case typeSecond:
			if (convertView == null) {
				convertView = inflater.inflate(LayoutIds.CHILD_ROW_EXTRA, parent, false);
				checkExtraHolder = new ChildRowExtraHolder();
				checkExtraHolder.row = (RelativeLayout) convertView.findViewById(ViewIds.EXTRA_ROW);
				checkExtraHolder.title = (TextView) convertView.findViewById(ViewIds.EXTRA_TITLE);
				checkExtraHolder.checkBox = (CheckBox) convertView.findViewById(ViewIds.EXTRA_CHECK);
				checkExtraHolder.subtitle = (TextView) convertView.findViewById(ViewIds.EXTRA_SUBTITLE);
				checkExtraHolder.detail = (TextView) convertView.findViewById(ViewIds.EXTRA_DETAIL);
				convertView.setTag(checkExtraHolder);
			} else {
				checkExtraHolder = (ChildRowExtraHolder) convertView.getTag();
			}
			checkExtraHolder.row.setOnClickListener(new ChildCheckListener(this, groupPosition, childValue));
	        checkExtraHolder.title.setText(childValue);
	        checkExtraHolder.detail.setText(detail);
	        checkExtraHolder.subtitle.setText(subtitle);
	        checkExtraHolder.checkBox.setChecked(isChecked);
	        checkExtraHolder.checkBox.setOnClickListener(new ChildCheckListener(this, groupPosition, childValue));
	        break;
        }
        return convertView;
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

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
        GroupCheckHolder checkGroupHolder;
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.GROUP_ROW, null);
            checkGroupHolder = new GroupCheckHolder();
            checkGroupHolder.title = (TextView) convertView.findViewById(ViewIds.GROUP_TITLE);
            checkGroupHolder.checkBox = (CheckBox) convertView.findViewById(ViewIds.CHECK_GROUP_BOX);
            checkGroupHolder.icon = (ImageView) convertView.findViewById(ViewIds.GROUP_ICON);
            convertView.setTag(checkGroupHolder);
        } else {
            checkGroupHolder = (GroupCheckHolder) convertView.getTag();
        }

        ContactEntry2 entry = (ContactEntry2) groups.get(groupPosition);
        if (isExpanded) {
        	checkGroupHolder.icon.setBackgroundResource(DrawableIds.GROUP_EXPANDED);
        } else {
        	checkGroupHolder.icon.setBackgroundResource(DrawableIds.GROUP_COLLAPSED);
        }
        checkGroupHolder.title.setText(entry.getTitle());
        // The group box mirrors the entry's own flag, which the two listeners keep in step with
        // the section values; it is not recomputed from the children here.
        checkGroupHolder.checkBox.setChecked(entry.isChecked());
        checkGroupHolder.checkBox.setOnClickListener(new GroupCheckListener(this, groupPosition));
        return convertView;
    }

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	/**
	 * Returning false leaves child taps to the listeners set on each row and check box in
	 * getChildView.
	 */
	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
