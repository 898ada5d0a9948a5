package com.selnevio.lib.view;

/** Called by SegmentBar with the index of the segment picked. */
public interface OnSegmentBarChangedListener {
    void onSegmentBarChanged(int whichItem);
}
