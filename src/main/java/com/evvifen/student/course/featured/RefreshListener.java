/*
 * Pull-to-refresh handler. When online it reloads the featured page; otherwise it shows a
 * not-connected toast and stops the spinner.
 */
package com.evvifen.student.course.featured;

import android.support.v4.widget.SwipeRefreshLayout;

import com.evvifen.student.R;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FeaturedFragment fragment;

    RefreshListener(FeaturedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        try {
            if (fragment.isNetCon()) {
                fragment.reload();
            } else {
                fragment.showToast(R.string.network_not_connected, null);
                fragment.setRefreshing(false);
            }
        } catch (Exception ex) {
            // Any exception also stops the spinner, so it is not left spinning.
            fragment.setRefreshing(false);
        }
    }
}
