/*
 * Parcelable creator that rebuilds a Coupon through its Parcel constructor and makes typed Coupon
 * arrays.
 */
package com.evvifen.student.personal.coupon;

import android.os.Parcel;
import android.os.Parcelable;

final class CouponCreator implements Parcelable.Creator {
    @Override
    public Coupon createFromParcel(Parcel source) {
        return new Coupon(source);
    }

    @Override
    public Coupon[] newArray(int size) {
        return new Coupon[size];
    }
}
