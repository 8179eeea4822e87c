package com.evvifen.student.views.recyclerview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Takes a single tap as a click on the row under it.
 */
class SingleTapUpListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
