/*
 * Reload button handler: clears the activity's forced-refresh flag and loads the courses again.
 */
package com.evvifen.student.course.course_list;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final AllCourseActivity activity;

    ReloadClickListener(AllCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.forceRefresh = false;
        activity.loadCourses();
    }
}
