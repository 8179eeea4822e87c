package com.evvifen.student.course.review;

import android.view.View;

// 点击评价按钮
class ReviewButtonClickListener implements View.OnClickListener {
    final ReviewActivity activity;

    ReviewButtonClickListener(ReviewActivity reviewActivity) {
        this.activity = reviewActivity;
    }

    @Override
    public void onClick(View v) {
        // Hands submission to the activity. This listener holds no state of its own.
        activity.onSubmitClick();
    }
}
