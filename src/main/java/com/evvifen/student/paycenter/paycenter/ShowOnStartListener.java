/*
 * Animator listener that makes the given view visible when the animation starts, so a view hidden
 * beforehand appears as it begins to animate rather than when the animation ends.
 */
package com.evvifen.student.paycenter.paycenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowOnStartListener extends AnimatorListenerAdapter {
    final PayCenterActivity activity;
    final View animatedView;

    ShowOnStartListener(PayCenterActivity activity, View animatedView) {
        this.activity=activity;
        this.animatedView = animatedView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animatedView.setVisibility(View.VISIBLE);
    }
}
