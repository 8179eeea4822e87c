/*
 * Parcelable creator that rebuilds a FeedBack from a Parcel through its Parcel constructor, and
 * allocates arrays of the requested size.
 */
package com.evvifen.student.personal.feedback;

import android.os.Parcel;
import android.os.Parcelable;

final class FeedBackCreator implements Parcelable.Creator<FeedBack> {
    public FeedBack createFromParcel(Parcel in) {
        return new FeedBack(in);
    }

    public FeedBack[] newArray(int size) {
        return new FeedBack[size];
    }
}
