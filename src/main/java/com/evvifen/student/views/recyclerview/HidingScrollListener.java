package com.evvifen.student.views.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Tells the direction of each scroll (with dy and the list's scroll state), and asks to hide a
 * header after a scroll down of more than HIDE_THRESHOLD px or to show it after a scroll up.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) {
            onScrolledDown(dy, recyclerView.getScrollState());
        } else if (dy < 0) {
            onScrolledUp(dy, recyclerView.getScrollState());
        }
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onScrolledDown(int dy, int scrollState);

    public abstract void onScrolledUp(int dy, int scrollState);

    public abstract void onShow();

    public abstract void onHide();
}
