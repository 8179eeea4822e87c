/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks. It does this
 * through a GestureDetector whose listener is given this object, so that listener can reach the
 * stored OnItemListener and RecyclerView.
 */
package com.evvifen.student.course.train_home;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class RecyclerViewItemListener extends RecyclerView.SimpleOnItemTouchListener {
    private final GestureDetector gestureDetector = new GestureDetector(new ItemClickGestureListener(this));

    OnItemListener listener;
    RecyclerView recyclerView;

    public RecyclerViewItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Keeps the first RecyclerView seen for the gesture callbacks; it is never replaced
        // afterwards.
        if (recyclerView == null)
            recyclerView = rv;
        // Returning true means the detector recognized a gesture, which makes the RecyclerView
        // take the event away from its children.
        return gestureDetector.onTouchEvent(e);
    }

    interface OnItemListener {

        void onItemClick(int position);

        void onItemLongClick(int position);
    }


}
