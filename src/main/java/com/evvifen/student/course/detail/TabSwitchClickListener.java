package com.evvifen.student.course.detail;

import android.view.View;

/**
 * Click listener that switches the course play screen's view pager to page index 1.
 */
class TabSwitchClickListener implements View.OnClickListener {
    final CoursePlayActivity activity;

    TabSwitchClickListener(CoursePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(1);
    }
}
