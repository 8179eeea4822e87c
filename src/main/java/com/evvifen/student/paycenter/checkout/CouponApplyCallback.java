/*
 * Reports a coupon check to the view. On success it passes on the coupon object captured at
 * applyCoupon, since the check response carries no coupon data. Failures go to onBusinessFailed.
 */
package com.evvifen.student.paycenter.checkout;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.personal.coupon.Coupon;

class CouponApplyCallback implements ResultCallbacks.Callback<Object> {
    final CheckoutPresenterImpl presenter;
    final Coupon coupon;

    CouponApplyCallback(CheckoutPresenterImpl presenter, Coupon coupon) {
        this.presenter = presenter;
        this.coupon = coupon;
    }

    @Override
    public void onResult(Object result) {
        presenter.view.onCouponApplied(coupon);
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        presenter.view.onBusinessFailed(errorCode, errorMsg);
    }
}
