/*
 * Handles swipe-to-refresh on the course list by resetting the activity to page 1, clearing its
 * forced-refresh flag, notifying the soft-input handler with true and requesting that first page.
 */
package com.evvifen.student.course.course_list;

import android.support.v4.widget.SwipeRefreshLayout;

class AllCourseRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final AllCourseActivity activity;

    AllCourseRefreshListener(AllCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.page = 1;
        activity.forceRefresh = false;
        activity.onSoftInputChanged(true);
        activity.requestPage(activity.page);
    }
}
