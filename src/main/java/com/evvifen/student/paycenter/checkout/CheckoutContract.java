/*
 * Defines the contract between the checkout screen and its presenter. The presenter exposes three
 * actions. The view hands over its inputs through getters (course ids, coupon and credit values,
 * package flag) and receives the server's answers through the setters and show methods. List
 * results and general failures arrive through the inherited BusinessCallback methods, while
 * order-creation errors use showOrderError.
 */
package com.evvifen.student.paycenter.checkout;

import com.evvifen.student.BusinessCallback;
import com.evvifen.student.personal.coupon.Coupon;

import java.util.HashMap;

interface CheckoutContract {
    interface Presenter {
        void confirmOrder();

        void createOrder();
    }

    interface CheckoutPresenter extends Presenter {
        void applyCoupon(String[] courseIds, String couponCode, Coupon coupon);
    }

    interface CheckoutView<T> extends BusinessCallback<T> {

        /**
         * The presenter sends this value as the firstDiscount flag when it creates an order.
         */
        boolean isBindMobile();

        String[] getCourseIds();

        @Deprecated
        HashMap<String, String> getCourseIdsMap();

        String getCouponCode();

        @Deprecated
        HashMap<String, String> getPackMap();

        String getCouponInput();

        boolean isPackage();

        HashMap<String, String> getExtraParams();

        void setFirstDiscountEnabled(boolean firstDiscountEnabled);

        void setCreditEnabled(boolean creditEnabled);

        void setCopTitle(String copTitle);

        void setCopCode(String copCode);

        void setCopPrice(String copPrice);

        void setCrdDist(String credit);

        //call back

        void showError(int errorType, String errorMsg);

        void onOrderCreated(OrderInfo orderInfo);

        void onCouponApplied(Coupon coupon);

        void showFirstDiscount(boolean firstDiscount, String rate);

        void showDiscountPrice(String discountPrice);

        void showCredit(String credit);

        void showOrderError(String errorCode, String errorMsg);

    }
}
