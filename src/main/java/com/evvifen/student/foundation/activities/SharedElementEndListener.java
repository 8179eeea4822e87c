/*
 * Keeps the activity's isAnimating flag true while an animation runs and runs an optional action
 * when it ends.
 */
package com.evvifen.student.foundation.activities;

import android.animation.Animator;

class SharedElementEndListener implements Animator.AnimatorListener {
    final BaseCompatActivity activity;
    final Runnable endAction;

    SharedElementEndListener(BaseCompatActivity baseCompatActivity, Runnable runnable) {
        activity = baseCompatActivity;
        endAction = runnable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.isAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.isAnimating = false;
        // The flag is reset before the action runs, and the action's exceptions are logged, so a
        // failing action still leaves isAnimating false.
        try {
            if (endAction != null) {
                endAction.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android's Animator calls onAnimationEnd after onAnimationCancel, so the end action still
     * runs after a cancel.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        activity.isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
