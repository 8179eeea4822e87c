/*
 * Forwards the SwipeRefreshLayout pull-to-refresh gesture to the fragment's onSwipeRefresh
 * handler.
 */
package com.evvifen.student.course.course_list;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final SuggestCourseFragment fragment;

    SwipeRefreshListener(SuggestCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.onSwipeRefresh();
    }
}
