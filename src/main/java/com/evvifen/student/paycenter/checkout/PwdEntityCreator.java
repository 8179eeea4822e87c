/*
 * Parcelable creator for OrderInfo.PwdEntity that rebuilds each object through its Parcel
 * constructor and allocates typed arrays. The raw Creator methods return Object and simply
 * delegate.
 */
package com.evvifen.student.paycenter.checkout;

import android.os.Parcel;
import android.os.Parcelable;

final class PwdEntityCreator implements Parcelable.Creator{

    @Override
    public Object createFromParcel(Parcel source) {
        return readPwdEntity(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newPwdEntityArray(size);
    }

    public OrderInfo.PwdEntity readPwdEntity(Parcel in) {
        return new OrderInfo.PwdEntity(in);
    }

    public OrderInfo.PwdEntity[] newPwdEntityArray(int size) {
        return new OrderInfo.PwdEntity[size];
    }
}
