/*
 * Writes each frame's int value into the width of shared layout params and reapplies them to the
 * fourth view of the array, resizing it as the animator runs.
 */
package com.evvifen.student.foundation.activities;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class WidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BaseCompatActivity activity;
    final ViewGroup.MarginLayoutParams layoutParams;
    final View[] views;

    WidthUpdateListener(BaseCompatActivity baseCompatActivity, ViewGroup.MarginLayoutParams marginLayoutParams, View[] viewArr) {
        activity = baseCompatActivity;
        layoutParams = marginLayoutParams;
        views = viewArr;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layoutParams.width = (int) animation.getAnimatedValue();
        // Reapplying the params requests a new layout; the animator must produce int values or the
        // cast above throws.
        views[3].setLayoutParams(layoutParams);
    }
}
