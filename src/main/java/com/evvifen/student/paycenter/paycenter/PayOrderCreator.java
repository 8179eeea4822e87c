/*
 * Parcelable factory for PayOrder: createFromParcel uses PayOrder's Parcel constructor, and
 * newArray returns an array of null slots.
 */
package com.evvifen.student.paycenter.paycenter;

import android.os.Parcel;
import android.os.Parcelable;

final class PayOrderCreator implements Parcelable.Creator<PayOrder> {
    @Override
    public PayOrder createFromParcel(Parcel source) {
        return new PayOrder(source);
    }

    @Override
    public PayOrder[] newArray(int size) {
        return new PayOrder[size];
    }
}
