/*
 * On each animation frame, copies the animated int into the left margin of views[3] of the owning
 * LayoutReadyListener and applies the params again.
 */
package com.evvifen.student.foundation.activities;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class LayoutReadyMarginListener implements ValueAnimator.AnimatorUpdateListener {
    final LayoutReadyListener parent;
    final ViewGroup.MarginLayoutParams layoutParams;

    LayoutReadyMarginListener(LayoutReadyListener layoutReadyListener, ViewGroup.MarginLayoutParams marginLayoutParams) {
        parent = layoutReadyListener;
        layoutParams = marginLayoutParams;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that yields Integer values; a float animator would throw
        // ClassCastException.
        layoutParams.leftMargin = (int) animation.getAnimatedValue();
        parent.views[3].setLayoutParams(layoutParams);
    }
}
