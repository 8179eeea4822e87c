/*
 * A click calls the fragment's initData again, rerunning its initial data load.
 */
package com.evvifen.student.course.course_list;

import android.view.View;

class RetryLoadClickListener implements View.OnClickListener {
    final SuggestCourseFragment fragment;

    RetryLoadClickListener(SuggestCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.initData();
    }
}
