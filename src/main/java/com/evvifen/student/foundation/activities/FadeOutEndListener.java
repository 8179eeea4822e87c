/*
 * Runs the follow-up when a fade-out animation ends. If a target view is set, it shakes that view.
 * If the effect dialog is showing, it dismisses it. It then opens the coupon code screen when
 * requested. Start, cancel and repeat events are ignored.
 */
package com.evvifen.student.foundation.activities;

import android.animation.Animator;
import android.view.animation.AnimationUtils;

import com.evvifen.student.R;
import com.evvifen.student.personal.CouponLearnCodeActivity;

class FadeOutEndListener implements Animator.AnimatorListener {
    final BaseCompatActivity activity;
    final boolean showCoupon;

    FadeOutEndListener(BaseCompatActivity baseCompatActivity, boolean z) {
        activity = baseCompatActivity;
        showCoupon = z;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.effectTargetView != null) {
            activity.effectTargetView.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.shake));
        }

        // The isShowing check skips a dialog that was never shown or is already gone.
        if (activity.effectDialog != null && activity.effectDialog.isShowing()) {
            activity.effectDialog.dismiss();
        }

        // This is fixed when the listener is built, so each animation decides on its own whether
        // the coupon screen follows.
        if (showCoupon) {
            CouponLearnCodeActivity.start(activity, 1);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
