/*
 * Applies each frame's animated value as one uniform scale to a single view.
 */
package com.evvifen.student.foundation.activities;

import android.animation.ValueAnimator;
import android.view.View;

class FadeOutUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BaseCompatActivity activity;
    final View view;

    FadeOutUpdateListener(BaseCompatActivity baseCompatActivity, View flyingTarget) {
        activity = baseCompatActivity;
        view = flyingTarget;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce floats, because an int animator makes this cast throw; for
        // example, a value of 0.5 halves both width and height.
        float scale = (float) animation.getAnimatedValue();
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

}
