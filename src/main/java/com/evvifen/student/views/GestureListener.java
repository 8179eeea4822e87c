package com.evvifen.student.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture callbacks of the player view. It claims every touch from its start, so the detector can
 * report double taps to the view (its OnDoubleTapListener).
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {

    GestureListener(ExoPlayerView playerView) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
}
