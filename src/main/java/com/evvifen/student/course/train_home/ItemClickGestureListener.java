/*
 * Turns gesture-detector callbacks into item clicks and long clicks for a RecyclerView. It reads
 * the item listener and the RecyclerView from the RecyclerViewItemListener it was built with, and
 * maps each gesture's coordinates to the adapter position of the child view under them.
 */
package com.evvifen.student.course.train_home;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ItemClickGestureListener extends GestureDetector.SimpleOnGestureListener {
    final RecyclerViewItemListener listener;

    ItemClickGestureListener(RecyclerViewItemListener itemListener) {
        this.listener = itemListener;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        // Nothing is reported while either the item listener or the RecyclerView is null.
        if(this.listener.listener != null && this.listener.recyclerView != null) {
            this.listener.listener.onItemLongClick(this.findItemPosition(event));
        }
    }

    private int findItemPosition(MotionEvent event) {
        // Finds the child view under the touch point and converts it to its adapter position;
        // onSingleTapUp treats -1 as no item hit.
        return this.listener.recyclerView.getChildAdapterPosition(this.listener.recyclerView.findChildViewUnder(event.getX(), event.getY()));
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        boolean handled = true;
        if(this.listener.listener != null && this.listener.recyclerView != null) {
            int position = this.findItemPosition(event);
            // A position of -1 falls back to the default handling, which does not consume the tap;
            // a hit item is reported and the tap counts as handled.
            if(position == -1) {
                handled = super.onSingleTapUp(event);
            }
            else {
                this.listener.listener.onItemClick(position);
            }
        }
        else {
            handled = super.onSingleTapUp(event);
        }

        return handled;
    }
}
