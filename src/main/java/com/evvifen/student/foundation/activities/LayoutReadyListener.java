/*
 * Waits for a layout of the fourth view in the shared array, then animates its width and left
 * margin between their current values and the width and window position in positions[1], in either
 * direction. Both animators are stored in slot 0 of the arrays the caller passed in, so the caller
 * can reach them later. They run together for 200 ms with an accelerate-decelerate curve.
 */
package com.evvifen.student.foundation.activities;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.evvifen.student.views.Position;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseCompatActivity activity;
    final View[] views;
    final ValueAnimator[] widthAnimators;
    final boolean reverse;
    final Position[] positions;
    final ValueAnimator[] marginAnimators;

    LayoutReadyListener(BaseCompatActivity baseCompatActivity, View[] viewArr, ValueAnimator[] valueAnimatorArr, boolean flag,
                        Position[] positionResArr, ValueAnimator[] valueAnimatorArr2) {
        activity = baseCompatActivity;
        views = viewArr;
        widthAnimators = valueAnimatorArr;
        reverse = flag;
        positions = positionResArr;
        marginAnimators = valueAnimatorArr2;
    }

    @Override
    public void onGlobalLayout() {
        try {
            // The listener removes itself first, so later layout passes, including those the
            // animation itself triggers, do not start it again.
            ViewTreeObserver observer = views[3].getViewTreeObserver();
            // removeOnGlobalLayoutListener exists from API 16 on; older releases only offer the
            // deprecated name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                observer.removeOnGlobalLayoutListener(this);
            } else {
                observer.removeGlobalOnLayoutListener(this);
            }

            // If the view's params are not margin params this cast throws, and the catch below
            // skips the whole animation.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) views[3].getLayoutParams();
            // When reverse is false, the width runs from the current width to positions[1].width;
            // when true, it runs from that width back to the current one.
            widthAnimators[0] = ValueAnimator.ofInt(reverse ? positions[1].width : views[3].getWidth(),
                    reverse ? views[3].getWidth() : positions[1].width);
            widthAnimators[0].addUpdateListener(new LayoutReadyWidthListener(LayoutReadyListener.this, params));
            int[] location = new int[2];
            views[3].getLocationInWindow(location);
            // Converts the target window x into a margin: target x 300, view x 100 and current
            // margin 20 give 300 - 100 + 20 = 220.
            int leftMargin = (positions[1].location[0] - location[0]) + params.leftMargin;
            marginAnimators[0] = ValueAnimator.ofInt(reverse ? leftMargin : params.leftMargin, reverse ? params.leftMargin : leftMargin);
            marginAnimators[0].addUpdateListener(new LayoutReadyMarginListener(LayoutReadyListener.this, params));

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(200l);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.playTogether(widthAnimators[0], marginAnimators[0]);
            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
