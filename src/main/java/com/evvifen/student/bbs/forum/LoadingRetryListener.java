/*
 * Reruns loadForums when the loading view is clicked, repeating the network check and the request.
 */
package com.evvifen.student.bbs.forum;

import android.view.View;

class LoadingRetryListener implements View.OnClickListener {
    final ForumActivity activity;

    LoadingRetryListener(ForumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadForums();
    }
}
