/*
 * Consumes every touch event by returning true, so the view it is attached to never gets the
 * touches for its own handling.
 */
package com.evvifen.student.personal;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener implements View.OnTouchListener {
    final RecordOrFavouriteActivity activity;

    TouchBlockListener(RecordOrFavouriteActivity recordOrFavouriteActivity) {
        activity = recordOrFavouriteActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
