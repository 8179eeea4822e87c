/*
 * Animator listener that completes a fade-out of the gesture overlay: when the animation ends it
 * hides mGestureContainer.
 */
package com.evvifen.student.player;

import android.animation.Animator;
import android.view.View;

class GestureHideAnimatorListener implements Animator.AnimatorListener {
    final PlayerFragment fragment;

    GestureHideAnimatorListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.mGestureContainer.setVisibility(View.GONE);
        // Alpha goes back to 1 after hiding, so the container is opaque the next time it is shown
        // instead of keeping its faded value.
        fragment.mGestureContainer.setAlpha(1.0f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
