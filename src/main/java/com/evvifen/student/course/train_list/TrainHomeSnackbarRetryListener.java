/*
 * Snackbar retry action for TrainHomeFragment. It sets loadingMore, shows the footer and requests
 * the current page again, so the result is appended like a normal next-page load.
 */
package com.evvifen.student.course.train_list;

import android.view.View;

class TrainHomeSnackbarRetryListener implements View.OnClickListener {
    final TrainHomeFragment fragment;

    TrainHomeSnackbarRetryListener(TrainHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.loadingMore = true;
        this.fragment.adapter.setFooterVisible(true);
        this.fragment.loadPage(this.fragment.page);
    }
}
