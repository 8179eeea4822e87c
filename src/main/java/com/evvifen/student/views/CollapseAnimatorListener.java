/*
 * Turns each animation frame into a synthetic touch event for the layout's first child, replaying
 * a drag as a gesture. The first in-range frame sends ACTION_DOWN at the recorded down point, and
 * later in-range frames send ACTION_MOVE offset by the animated value. A value outside the open
 * range 0..scrollRange ends the gesture with CANCEL or UP. started and currentY carry state
 * between frames.
 */
package com.evvifen.student.views;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

class CollapseAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final CollapseTabIconFrameLayout layout;
    final MotionEvent downEvent;
    boolean started;
    private float currentY;

    CollapseAnimatorListener(CollapseTabIconFrameLayout layout, MotionEvent downEvent) {
        this.layout = layout;
        this.downEvent = downEvent;
        started = false;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        try {
            float current = (float) animation.getAnimatedValue();
            // A value of 0 or less, or of scrollRange or more, ends the gesture; the event uses
            // the y of the last move, or 0 if no move was sent.
            if (!(current > 0 && current < layout.scrollRange)) {
                MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 10,
                                                    MotionEvent.ACTION_CANCEL, downEvent.getX(), currentY, 0);
                float disparityY = Math.abs(layout.dispatchY - layout.getY());
                // A layout y that differs from dispatchY ends with CANCEL, and an equal one ends
                // with UP.
                if (disparityY > 0) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    layout.getChildAt(0).dispatchTouchEvent(ev);
                } else {
                    ev.setAction(MotionEvent.ACTION_UP);
                    Log.i("CollapseFrameLayout", "onAnimationUpdate: cancel");
                    layout.getChildAt(0).dispatchTouchEvent(ev);
                }
                return;
            }
            if (!started) {
                started = true;
                MotionEvent downEv = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 10, MotionEvent.ACTION_DOWN, downEvent
                        .getX(), downEvent.getY(), 0);
                layout.getChildAt(0).dispatchTouchEvent(downEv);
            } else {
                float downY = downEvent.getY();
                // A positive dragDelta moves the point up by the animated value, otherwise down:
                // down y 300 with value 40 gives 260 or 340.
                currentY = downY + (layout.dragDelta > 0 ? -current : current);
                MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, downEvent.getX
                        (), currentY, 0);
                layout.getChildAt(0).dispatchTouchEvent(ev);
            }
        } catch (Exception e) {
            // Any failure is printed, and that frame sends nothing more.
            e.printStackTrace();
        }
    }
}
