/*
 * A horizontal bar whose children, each expected to be a TextView, act as exclusive segments.
 * After inflation, every child routes its clicks to this bar and the first is marked. A click
 * marks the child's position, recolouring all children, then reports that index to the listener if
 * one is set.
 */
package com.selnevio.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of segments (one TextView child each); picking one marks it and tells the listener. */
public class SegmentBar extends LinearLayout implements View.OnClickListener {
    private OnSegmentBarChangedListener listener;

    public SegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Wiring happens after inflation, so only children from the layout are clickable segments.
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setOnClickListener(this);
        // Marks segment 0 at start without calling the listener, which is not yet set at this
        // point.
        select(0);
    }

    public void setOnSegmentBarChangedListener(OnSegmentBarChangedListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // A child that is not a TextView throws ClassCastException here.
            TextView child = (TextView) getChildAt(i);
            child.setSelected(i == index);
            child.setBackgroundColor(i == index ? Color.rgb(0x2E, 0x7D, 0xD1) : Color.LTGRAY);
            child.setTextColor(i == index ? Color.WHITE : Color.BLACK);
        }
    }

    public void onClick(View v) {
        // The index is the child's position in the bar, matching the order in the layout.
        int index = indexOfChild(v);
        select(index);
        if (listener != null) listener.onSegmentBarChanged(index);
    }
}
