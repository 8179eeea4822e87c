/*
 * Counterpart listener for the header-showing animation. Only its end has an effect: it records
 * the fully shown state that the scroll listener checks before hiding the header again.
 */
package com.evvifen.student.course.course_list;

import android.animation.Animator;

class HeaderShowAnimatorListener implements Animator.AnimatorListener {
    final AllCourseActivity activity;

    HeaderShowAnimatorListener(AllCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // 设置Header状态为完全显示
        activity.headerState = AllCourseActivity.HeaderState.HEADER_ALL_SHOW;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
