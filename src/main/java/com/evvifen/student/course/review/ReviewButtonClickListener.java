package com.evvifen.student.course.review;

import android.view.View;

// 点击加载页面, 重新加载课程列表
class ReviewButtonClickListener implements View.OnClickListener {
    final ReviewActivity activity;

    ReviewButtonClickListener(ReviewActivity reviewActivity) {
        this.activity = reviewActivity;
    }

    @Override
    public void onClick(View v) {
        // Hands the reload to the activity. This listener holds no state of its own.
        activity.loadReviews();
    }
}
