/*
 * Keeps the activity's isAnimating flag true while an animation runs and runs an optional action
 * when it ends.
 */
package com.evvifen.student.foundation.activities;

import android.animation.Animator;

class AnimationRunnableListener implements Animator.AnimatorListener {
    final BaseCompatActivity activity;
    final Runnable endAction;

    AnimationRunnableListener(BaseCompatActivity activity, Runnable endAction) {
        this.activity = activity;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.isAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.isAnimating = false;
        // The flag is cleared before the end action runs, so the action already sees isAnimating
        // as false. Exceptions from the action are printed and not rethrown into the animator.
        try {
            if (null != endAction) {
                endAction.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // A cancelled animation clears the flag here too. The end action is left to
        // onAnimationEnd.
        activity.isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
