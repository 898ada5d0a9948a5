package com.selnevio.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of the edit forms, drawn on the rounded-corner background its layouts give it. */
public class CornerListView extends ListView {
	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
