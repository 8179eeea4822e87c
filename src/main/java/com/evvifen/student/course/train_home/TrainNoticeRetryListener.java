/*
 * Click listener whose only action is to call loadData on the TrainNoticeActivity it holds,
 * repeating that activity's data load.
 */
package com.evvifen.student.course.train_home;

import android.view.View;

class TrainNoticeRetryListener implements View.OnClickListener {
    final TrainNoticeActivity activity;

    TrainNoticeRetryListener(TrainNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.loadData();
    }
}
