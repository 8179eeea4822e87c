/*
 * Hides the soft keyboard for the activity's comment field on every touch, and returns false so
 * the touch still goes on to the view's own handling.
 */
package com.evvifen.student.course.review;

import android.view.MotionEvent;
import android.view.View;

// 点击空白区域, 隐藏输入法
class ActivityTouchListener implements View.OnTouchListener {
    final ReviewActivity activity;

    ActivityTouchListener(ReviewActivity reviewActivity) {
        this.activity = reviewActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard(activity.commentEdit);
        return false;
    }
}
