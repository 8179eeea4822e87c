/*
 * Routes a tap on a course row. In check mode it toggles the row's selection with the course id
 * and original type, printing any exception; otherwise it tells the adapter which course was
 * chosen.
 */
package com.evvifen.student.download;

import android.view.View;

import com.evvifen.student.views.customitem.DownloadCourseView;

class CourseItemClickListener implements View.OnClickListener {
    final DownloadCourseAdapter adapter;
    /**
     * Row view captured at bind time, distinct from the clicked view that onClick receives.
     */
    final DownloadCourseView view;
    final int position;
    final DownloadCourse course;

    CourseItemClickListener(DownloadCourseAdapter adapter, DownloadCourseView view, int position, DownloadCourse course) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
        this.course = course;
    }

    @Override
    public void onClick(View view) {
        if (adapter.checkMode) {
            try {
                adapter.toggleSelection(this.view, position, this.course.getCourseId(), this.course.getOrigType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            adapter.notifyCourseSelected(course.getCourseId(), course.getOrigType());
        }
    }
}
