/*
 * Click listener set on the loading view; it calls initData, which resets TrainHomeFragment to
 * page 1 and requests that page again.
 */
package com.evvifen.student.course.train_list;

import android.view.View;

class TrainHomeEmptyRetryListener implements View.OnClickListener {
    final TrainHomeFragment fragment;

    TrainHomeEmptyRetryListener(TrainHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.initData();
    }
}
