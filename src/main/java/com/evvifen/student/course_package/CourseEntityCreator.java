/*
 * Parcelable creator that rebuilds PackageDetail.CourseEntity objects through their Parcel
 * constructor and allocates empty typed arrays of them.
 */
package com.evvifen.student.course_package;

import android.os.Parcel;
import android.os.Parcelable;

final class CourseEntityCreator implements Parcelable.Creator<PackageDetail.CourseEntity> {
    @Override
    public PackageDetail.CourseEntity createFromParcel(Parcel source) {
        return new PackageDetail.CourseEntity(source);
    }

    @Override
    public PackageDetail.CourseEntity[] newArray(int size) {
        return new PackageDetail.CourseEntity[size];
    }
}
