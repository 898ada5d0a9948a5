// Stands in for the SlidingMenu library (com.slidingmenu.lib.SlidingMenu, not on Maven): a small working
// menu panel attached over an activity's content; show / hide / toggle with opened / closed listeners.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_CONTENT = 1;
    /** Touch modes: a swipe from the left edge opens the menu, or nothing does. */
    public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_NONE = 2;

    public interface OnOpenedListener { void onOpened(); }
    public interface OnClosedListener { void onClosed(); }

    private View menu;
    private int touchModeAbove;
    private float downX = -1;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** Moves the activity's content into this panel and puts the panel in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            addView(child, 0);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        if (menu != null) removeView(menu);
        menu = view;
        menu.setVisibility(View.GONE);
        // This stub shows the menu over the content at a fixed four fifths of the screen width,
        // where the library slides the content aside and sizes the menu from its behind-offset or
        // behind-width settings.
        addView(menu, new LayoutParams(getResources().getDisplayMetrics().widthPixels * 4 / 5, LayoutParams.MATCH_PARENT));
    }

    public void setTouchModeAbove(int mode) { touchModeAbove = mode; }

    public void setOnOpenedListener(OnOpenedListener listener) { openedListener = listener; }

    public void setOnClosedListener(OnClosedListener listener) { closedListener = listener; }

    private boolean isMenuShowing() { return menu != null && menu.getVisibility() == View.VISIBLE; }

    private void showMenu() {
        if (menu == null || isMenuShowing()) return;
        // The menu appears at once, without the library's sliding animation.
        menu.setVisibility(View.VISIBLE);
        menu.bringToFront();
        if (openedListener != null) openedListener.onOpened();
    }

    public void showContent() {
        if (!isMenuShowing()) return;
        menu.setVisibility(View.GONE);
        if (closedListener != null) closedListener.onClosed();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float edge = 30 * getResources().getDisplayMetrics().density;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = touchModeAbove != TOUCHMODE_NONE && !isMenuShowing() && ev.getX() < edge ? ev.getX() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && downX >= 0 && ev.getX() - downX > 2 * edge) {
            downX = -1;
            showMenu();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void toggle() {
        if (isMenuShowing()) showContent(); else showMenu();
    }
}
