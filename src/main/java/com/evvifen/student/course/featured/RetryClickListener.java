/*
 * Retry handler for the loading view. When online it shows the refresh spinner and reloads the
 * page; otherwise it shows a not-connected toast.
 */
package com.evvifen.student.course.featured;

import android.view.View;

import com.evvifen.student.R;

class RetryClickListener implements View.OnClickListener {
    final FeaturedFragment fragment;

    RetryClickListener(FeaturedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            if (fragment.isNetCon()) {
                // The spinner is turned on before reloading, and the load callbacks turn it off
                // again.
                fragment.setRefreshing(true);
                fragment.reload();
            } else {
                fragment.showToast(R.string.network_not_connected, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
