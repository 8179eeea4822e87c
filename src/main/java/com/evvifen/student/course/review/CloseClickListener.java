/*
 * Closes the review screen when its close control is clicked, by finishing the activity given at
 * construction.
 */
package com.evvifen.student.course.review;

import android.view.View;

// 点击关闭按钮
class CloseClickListener implements View.OnClickListener {
    final ReviewActivity activity;

    CloseClickListener(ReviewActivity reviewActivity) {
        this.activity = reviewActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
