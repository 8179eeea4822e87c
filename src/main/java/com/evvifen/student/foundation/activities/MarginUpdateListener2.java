package com.evvifen.student.foundation.activities;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class MarginUpdateListener2 implements ValueAnimator.AnimatorUpdateListener {
    final LayoutReadyListener parent;
    final ViewGroup.MarginLayoutParams layoutParams;

    MarginUpdateListener2(LayoutReadyListener layoutReadyListener, ViewGroup.MarginLayoutParams marginLayoutParams) {
        parent = layoutReadyListener;
        layoutParams = marginLayoutParams;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layoutParams.leftMargin = (int) animation.getAnimatedValue();
        parent.views[3].setLayoutParams(layoutParams);
    }
}
