/*
 * Parcelable creator that rebuilds a DownloadCourse through its Parcel constructor. newArray
 * returns an array of the requested size with every slot null.
 */
package com.evvifen.student.download;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadCourseCreator implements Parcelable.Creator {

    @Override
    public DownloadCourse createFromParcel(Parcel parcel) {
        return createCourse(parcel);
    }

    @Override
    public DownloadCourse[] newArray(int i) {
        return createCourseArray(i);
    }

    public DownloadCourse createCourse(Parcel parcel) {
        return new DownloadCourse(parcel);
    }

    public DownloadCourse[] createCourseArray(int i) {
        return new DownloadCourse[i];
    }
}
