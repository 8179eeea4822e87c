/*
 * Moves a view along the path held by the activity's PathMeasure, turning each frame's value, a
 * distance along the path, into a point and then into a translation.
 */
package com.evvifen.student.foundation.activities;

import android.animation.ValueAnimator;
import android.view.View;

class FlyAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BaseCompatActivity activity;
    final View view;
    final float offsetX;
    final float offsetY;

    FlyAnimationUpdateListener(BaseCompatActivity baseCompatActivity, View targetView, float f, float f2) {
        activity = baseCompatActivity;
        view = targetView;
        offsetX = f;
        offsetY = f2;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Any exception is logged and that frame is skipped, so the animation keeps running.
        try {
            float distance = (float) animation.getAnimatedValue();
            // getPosTan writes x and y into the shared tmpPoint array; the tangent is not needed,
            // so null is passed.
            activity.pathMeasure.getPosTan(distance, activity.tmpPoint, null);
            // The offsets move the path point to the view's origin: point (500, 300) with offsets
            // (100, 50) gives translation (400, 250).
            view.setTranslationX(activity.tmpPoint[0] - offsetX);
            view.setTranslationY(activity.tmpPoint[1] - offsetY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
