/*
 * Toolbar listener for the notice screen that finishes TrainNoticeActivity on back; every other
 * callback keeps the behaviour of CommonToolbar.EmptyToolbarListener.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.views.CommonToolbar;

class TrainNoticeToolbarListener extends CommonToolbar.EmptyToolbarListener {
    final TrainNoticeActivity activity;

    TrainNoticeToolbarListener(TrainNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        this.activity.finish();
    }
}
