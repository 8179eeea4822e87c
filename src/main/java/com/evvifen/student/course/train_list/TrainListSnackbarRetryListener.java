/*
 * Snackbar retry action for TrainListActivity. It sets loadingMore, shows the footer and requests
 * the current page again, so the result is appended like a next-page load.
 */
package com.evvifen.student.course.train_list;

import android.view.View;

class TrainListSnackbarRetryListener implements View.OnClickListener {
    final TrainListActivity activity;

    TrainListSnackbarRetryListener(TrainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.loadingMore = true;
        this.activity.adapter.setFooterVisible(true);
        this.activity.loadPage(this.activity.page);
    }
}
