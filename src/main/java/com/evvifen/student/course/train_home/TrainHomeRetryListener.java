/*
 * Click listener whose only action is to call loadContent on the TrainHomeActivity it holds,
 * repeating that activity's content load.
 */
package com.evvifen.student.course.train_home;

import android.view.View;

class TrainHomeRetryListener implements View.OnClickListener {
    final TrainHomeActivity activity;

    TrainHomeRetryListener(TrainHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.loadContent();
    }
}
