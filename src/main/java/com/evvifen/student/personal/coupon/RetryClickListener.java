/*
 * Retry handler for the loading view: it shows the loading dialog, then reruns initData, and the
 * dialog is closed when a list result arrives.
 */
package com.evvifen.student.personal.coupon;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final CouponFragment fragment;

    RetryClickListener(CouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showLoadingDialog();
        fragment.initData();
    }
}
