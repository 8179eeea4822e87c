/*
 * Tracks the header-hiding animation. Finishing marks the header as fully hidden, while a cancel
 * moves the header back to zero translation without changing the recorded state.
 */
package com.evvifen.student.course.course_list;

import android.animation.Animator;

class HeaderHideAnimatorListener implements Animator.AnimatorListener {

    final AllCourseActivity activity;

    HeaderHideAnimatorListener(AllCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.headerState = AllCourseActivity.HeaderState.HEADER_ALL_HIDE;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        activity.filterHeader.setTranslationY(0);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
