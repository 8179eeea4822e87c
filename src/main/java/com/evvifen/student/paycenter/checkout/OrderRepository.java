/*
 * Declares the three order requests used by checkout: confirming the items, creating the order and
 * checking a coupon. Each request answers asynchronously through a callback. OrderCallback adds
 * per-field hooks so that confirm results can be spread across the view before the item list
 * arrives.
 */
package com.evvifen.student.paycenter.checkout;

import android.support.annotation.NonNull;

import com.evvifen.student.foundation.ResultCallbacks;

import java.util.ArrayList;
import java.util.HashMap;

public interface OrderRepository {

    void confirmOrder(boolean isPackage, String userId, String[] courseIds, OrderCallback<ArrayList<CheckoutItem>> callback);

    /**
     * The implementation sends a null or empty creditInput or coupon as an empty string.
     */
    void createOrder(boolean isPackage,boolean firstDiscount, String userId, String[] courseIds, String creditInput, String coupon, HashMap<String, String> params, ResultCallbacks.Callback<OrderInfo> callback);

    void checkCoupon(@NonNull String userId, @NonNull String[] courseIds, @NonNull String coupon, ResultCallbacks.Callback<Object> callback);


    /**
     * The extra hooks fire before onResult. On a parse failure, onFailure may follow some of them.
     */
    interface OrderCallback<T> extends ResultCallbacks.Callback<T> {
        void onUserCredit(String credit);

        void onFirstDiscount(boolean firstDiscount, boolean isBindMobile, String rate);

        void onDiscountPrice(String discountPrice);

        void onCrdDist(String credit);

        void onCopPrice(String price);

        void onCopCode(String code);

        void onCopTitle(String title);

        void onCrdCouponUsed(String s);
    }
}
