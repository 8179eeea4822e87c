/*
 * Click listener whose only action is to call initData on the TrainCourseFragment it holds,
 * whatever view was clicked.
 */
package com.evvifen.student.course.train_home;

import android.view.View;

class TrainCourseRetryListener implements View.OnClickListener {
    final TrainCourseFragment fragment;

    TrainCourseRetryListener(TrainCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.initData();
    }
}
