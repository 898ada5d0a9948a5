package com.selnevio.activity.contacts.list;

import com.selnevio.lib.view.OnSegmentBarChangedListener;

final class SegmentBarChangeListener implements OnSegmentBarChangedListener {
    final MainActivity activity;

    SegmentBarChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onSegmentBarChanged(int whichItem)
    {
      // Example: whichItem 2 is handled the same way as 1.
      if (whichItem == 0) {
    	activity.segmentIndex = 0;
        activity.showFirstSegment();
      } else {
    	activity.segmentIndex = 1;
        activity.showSecondSegment();
      }
    }
}
