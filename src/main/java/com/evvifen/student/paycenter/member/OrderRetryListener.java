/*
 * Retry action for the order-failure snackbar; it resubmits the order with the goodsId the
 * activity stored at the buy tap.
 */
package com.evvifen.student.paycenter.member;

import android.view.View;

/**
 * 重试下单
 */
class OrderRetryListener implements View.OnClickListener {
    final MemberActivity activity;

    OrderRetryListener(MemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.createOrder(activity.goodsId);
    }
}
