/*
 * Retry handler that reruns the suggestion fragment's initData, which restarts loading from the
 * first page when the network is available.
 */
package com.evvifen.student.course.course_list;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final SuggestCourseFragment fragment;

    RetryClickListener(SuggestCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.initData();
    }
}
