/*
 * Reruns loadForums when the snackbar's retry action is tapped after a failed load.
 */
package com.evvifen.student.bbs.forum;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ForumActivity activity;

    RetryClickListener(ForumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadForums();
    }
}
