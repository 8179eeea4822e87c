/*
 * Click handler that confirms the filter selection by calling onConfirm on the fragment's filter
 * listener, doing nothing when no listener is set.
 */
package com.evvifen.student.course.course_list;

import android.view.View;

class FilterDismissClickListener implements View.OnClickListener {
    final CourseFilterFragment fragment;

    FilterDismissClickListener(CourseFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.filterListener != null) {
            fragment.filterListener.onConfirm();
        }
    }
}
