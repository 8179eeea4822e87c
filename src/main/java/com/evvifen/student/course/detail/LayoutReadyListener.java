/*
 * One-shot global layout listener that reloads the course play screen's data after a layout pass.
 */
package com.evvifen.student.course.detail;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CoursePlayActivity activity;


    LayoutReadyListener(CoursePlayActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onGlobalLayout() {
        activity.reloadData();
        // Unregistering after the first call stops reloadData from running again on every later
        // layout pass.
        activity.viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
