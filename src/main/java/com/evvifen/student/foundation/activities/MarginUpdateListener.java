/*
 * Writes each frame's int value into the left margin of shared layout params and reapplies them to
 * the fourth view of the array, moving it horizontally.
 */
package com.evvifen.student.foundation.activities;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class MarginUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BaseCompatActivity activity;
    final ViewGroup.MarginLayoutParams layoutParams;
    final View[] views;

    MarginUpdateListener(BaseCompatActivity baseCompatActivity, ViewGroup.MarginLayoutParams marginLayoutParams, View[] viewArr) {
        activity = baseCompatActivity;
        layoutParams = marginLayoutParams;
        views = viewArr;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layoutParams.leftMargin = (int) animation.getAnimatedValue();
        // Reapplying the params is what requests a new layout, because changing the field alone
        // does not move the view; the animator must produce ints or the cast throws.
        views[3].setLayoutParams(layoutParams);
    }
}
