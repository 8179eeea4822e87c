/*
 * Parcelable creator that rebuilds OrderInfo.GoldEntity objects through their Parcel constructor
 * and allocates typed arrays. Because this is a raw Creator, the interface methods return Object
 * and delegate to the typed helpers.
 */
package com.evvifen.student.paycenter.checkout;

import android.os.Parcel;
import android.os.Parcelable;

final class GoldEntityCreator implements Parcelable.Creator{

    @Override
    public Object createFromParcel(Parcel source) {
        return readGoldEntity(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newGoldEntityArray(size);
    }

    public OrderInfo.GoldEntity readGoldEntity(android.os.Parcel in) {
        return new OrderInfo.GoldEntity(in);
    }

    public OrderInfo.GoldEntity[] newGoldEntityArray(int size) {
        return new OrderInfo.GoldEntity[size];
    }
}
