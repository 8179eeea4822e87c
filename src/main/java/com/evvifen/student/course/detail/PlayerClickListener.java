/*
 * Click listener that reloads the course play screen's data, the same call the one-shot layout
 * listener makes.
 */
package com.evvifen.student.course.detail;

import android.view.View;

class PlayerClickListener implements View.OnClickListener {
    final CoursePlayActivity activity;


    PlayerClickListener(CoursePlayActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.reloadData();
    }
}
