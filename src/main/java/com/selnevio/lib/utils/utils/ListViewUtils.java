package com.selnevio.lib.utils.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public final class ListViewUtils {
	/** Makes the list as tall as all its rows, so it does not scroll inside a scrolling page. */
	public static void setListViewHeight(ListView list) {
		ListAdapter adapter = list.getAdapter();
		int height = list.getDividerHeight() * (adapter.getCount() - 1);
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			row.measure(0, 0);
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = height;
		list.setLayoutParams(params);
	}
}
