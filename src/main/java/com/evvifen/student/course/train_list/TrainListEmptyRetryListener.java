/*
 * Click listener set on the loading view; it calls reloadFirstPage, which resets TrainListActivity
 * to page 1 and requests that page again.
 */
package com.evvifen.student.course.train_list;

import android.view.View;

class TrainListEmptyRetryListener implements View.OnClickListener {
    final TrainListActivity activity;

    TrainListEmptyRetryListener(TrainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.reloadFirstPage();
    }
}
