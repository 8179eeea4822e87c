/*
 * Gson TypeToken subclass that captures ArrayList<Coupon> as the generic type for deserializing
 * coupon arrays.
 */
package com.evvifen.student.personal.coupon;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CouponListTypeToken extends TypeToken<ArrayList<Coupon>> {
    final CouponPresenterImpl presenter;

    CouponListTypeToken(CouponPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
