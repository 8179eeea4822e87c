/*
 * Swipe-to-refresh handler that reloads through the fragment's initData, which checks the network
 * before loading.
 */
package com.evvifen.student.personal.coupon;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final CouponFragment fragment;

    RefreshListener(CouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.initData();
    }
}
