package com.evvifen.student.course.detail;

import android.support.v4.view.ViewPager;

/**
 * Shows the review edit button only while the review page (index 2) is selected.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final CoursePlayActivity activity;

    PageChangeListener(CoursePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.setReviewVisible(position == 2);
    }
}
