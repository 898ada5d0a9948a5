package com.selnevio.lib.utils.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** The list of an options popup; reset() empties the one last shown when its popup closes. */
public class AdapterHelper extends ArrayAdapter<String> {
	private static AdapterHelper shown;

	public AdapterHelper(Context context, List<String> items) {
		super(context, android.R.layout.simple_list_item_1, items);
		shown = this;
	}

	public static void reset() {
		if (shown != null) {
			shown.clear();
			shown = null;
		}
	}
}
