/*
 * Contracts between the coupon screen and its presenter: load or add requests go one way, list
 * results and add outcomes come back.
 */
package com.evvifen.student.personal.coupon;

import com.evvifen.student.LoadCallback;

public interface CouponCallbacks {
    interface CouponPresenter {
        void loadCoupons(boolean fromCart, String courseId);

        void addCoupon(String code);
    }

    interface CouponView2<T> extends LoadCallback<T> {
        void onAddSuccess();

        void onAddFailed(String message);
    }
}
