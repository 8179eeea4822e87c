/*
 * Parcelable creator for OrderInfo. createFromParcel delegates to the OrderInfo Parcel constructor
 * and newArray to a typed array allocation; both return through the raw Creator's Object
 * signatures.
 */
package com.evvifen.student.paycenter.checkout;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderInfoCreator implements Parcelable.Creator{

    @Override
    public Object createFromParcel(Parcel source) {
        return readOrderInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newOrderInfoArray(size);
    }

    public OrderInfo readOrderInfo( Parcel in) {
        return new OrderInfo(in);
    }

    public OrderInfo[] newOrderInfoArray(int size) {
        return new OrderInfo[size];
    }
}
