/*
 * Parcelable creator that rebuilds a FeedBack.DataEntity from a Parcel through its Parcel
 * constructor, and allocates arrays of the requested size.
 */
package com.evvifen.student.personal.feedback;

import android.os.Parcel;
import android.os.Parcelable;

final class DataEntityCreator implements Parcelable.Creator<FeedBack.DataEntity> {
    public FeedBack.DataEntity createFromParcel(Parcel in) {
        return new FeedBack.DataEntity(in);
    }

    public FeedBack.DataEntity[] newArray(int size) {
        return new FeedBack.DataEntity[size];
    }
}
