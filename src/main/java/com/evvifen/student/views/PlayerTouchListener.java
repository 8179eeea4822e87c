/*
 * Sends every touch on the attached view to the ExoPlayerView's own onTouchEvent and returns true,
 * consuming the event so the rest of each gesture keeps arriving here.
 */
package com.evvifen.student.views;

import android.view.MotionEvent;
import android.view.View;

class PlayerTouchListener implements View.OnTouchListener {
    final ExoPlayerView playerView;

    PlayerTouchListener(ExoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        playerView.onTouchEvent(event);
        return true;
    }
}
