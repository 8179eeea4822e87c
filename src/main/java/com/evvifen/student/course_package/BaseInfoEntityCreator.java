/*
 * Parcelable creator that rebuilds PackageDetail.BaseInfoEntity objects through their Parcel
 * constructor and allocates empty typed arrays of them.
 */
package com.evvifen.student.course_package;

import android.os.Parcel;
import android.os.Parcelable;

final class BaseInfoEntityCreator implements Parcelable.Creator<PackageDetail.BaseInfoEntity> {
    @Override
    public PackageDetail.BaseInfoEntity createFromParcel(Parcel source) {
        return new PackageDetail.BaseInfoEntity(source);
    }

    @Override
    public PackageDetail.BaseInfoEntity[] newArray(int size) {
        return new PackageDetail.BaseInfoEntity[size];
    }
}
