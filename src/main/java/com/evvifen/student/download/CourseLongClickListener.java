/*
 * On a long press outside check mode, sends the course id and original type to the adapter's
 * selection listener as a delete request. With no listener, or in check mode, it does nothing.
 */
package com.evvifen.student.download;

import android.view.View;

class CourseLongClickListener implements View.OnLongClickListener {
    final DownloadCourseAdapter adapter;
    final DownloadCourse course;

    CourseLongClickListener(DownloadCourseAdapter adapter, DownloadCourse course) {
        this.adapter = adapter;
        this.course = course;
    }

    @Override
    public boolean onLongClick(View view) {
        if (adapter.selectionListener != null && !adapter.checkMode) {
            adapter.selectionListener.onDeleteRequested(course.getCourseId(), course.getOrigType());
        }
        // Returning false reports the long press as not consumed.
        return false;
    }
}
