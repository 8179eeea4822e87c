package com.evvifen.student.course.detail;

import android.view.View;

/**
 * Buy-VIP button: opens the member page on a tap.
 */
class VipPageClickListener implements View.OnClickListener {
    final CoursePlayActivity activity;

    VipPageClickListener(CoursePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openVipPage();
    }
}
