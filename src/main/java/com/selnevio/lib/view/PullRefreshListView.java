/*
 * Tracks a vertical drag at the top of the list and shows the header at half the finger's travel.
 * Letting go past 60 dp switches to refreshing: the header is held at the threshold height and the
 * listener is called. Letting go short of it collapses the header. Touches are ignored while
 * refreshing until the caller calls stopRefresh() after its work is done. Every event is still
 * passed to ListView for normal scrolling.
 */
package com.selnevio.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView with a PullRefreshHeader as its first row: pulling the top of the list down past the
 * threshold and letting go calls the OnRefreshListener; stopRefresh() hides the header again.
 */
public class PullRefreshListView extends ListView {
    private final PullRefreshHeader header;
    private final int threshold;
    private OnRefreshListener listener;
    /**
     * Raw screen y of the previous event; -1 until the first down.
     */
    private float lastY = -1;
    /**
     * Header height in pixels: the sum of half of each downward move, and never below 0.
     */
    private int pulled;
    private boolean refreshing;

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new PullRefreshHeader(context);
        addHeaderView(header);
        // 60 dp in pixels, for example 90 at density 1.5.
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        pulled = 0;
        header.setState(PullRefreshHeader.STATE_NORMAL);
        header.setVisibleHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            // Applies only at the top of the list, and only while pulling down or already partly
            // pulled. This lets pushing back up shrink the header without affecting ordinary
            // scrolling.
            if (!refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || pulled > 0)) {
                // For example, a 30 px finger move adds 15, and a 10 px move back up takes off 5.
                // The max keeps the height from going negative.
                pulled = Math.max(0, pulled + (int) (dy / 2));
                header.setVisibleHeight(pulled);
                header.setState(pulled > threshold ? PullRefreshHeader.STATE_READY : PullRefreshHeader.STATE_NORMAL);
            }
            break;
        // Every action other than down and move, such as up or cancel, ends the pull.
        default:
            if (!refreshing && pulled > threshold) {
                refreshing = true;
                header.setState(PullRefreshHeader.STATE_REFRESHING);
                // Keeps the header at exactly the threshold height while refreshing, however far
                // the user pulled.
                header.setVisibleHeight(threshold);
                if (listener != null) listener.onRefresh();
            } else if (!refreshing) {
                stopRefresh();
            }
            break;
        }
        return super.onTouchEvent(ev);
    }
}
