/*
 * Parcelable factory for PayOrder.ResultEntity, referenced by its CREATOR field. createFromParcel
 * uses the Parcel constructor, which reads the ten strings in write order.
 */
package com.evvifen.student.paycenter.paycenter;

import android.os.Parcel;
import android.os.Parcelable;

final class ResultEntityCreator implements Parcelable.Creator<PayOrder.ResultEntity> {
    @Override
    public PayOrder.ResultEntity createFromParcel(Parcel source) {
        return new PayOrder.ResultEntity(source);
    }

    @Override
    public PayOrder.ResultEntity[] newArray(int size) {
        return new PayOrder.ResultEntity[size];
    }
}
