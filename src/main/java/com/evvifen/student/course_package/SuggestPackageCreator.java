/*
 * Parcelable creator that rebuilds PackageDetail.SuggestPackage objects through their Parcel
 * constructor and allocates empty typed arrays of them.
 */
package com.evvifen.student.course_package;

import android.os.Parcel;
import android.os.Parcelable;

final class SuggestPackageCreator implements Parcelable.Creator<PackageDetail.SuggestPackage> {
    @Override
    public PackageDetail.SuggestPackage createFromParcel(Parcel source) {
        return new PackageDetail.SuggestPackage(source);
    }

    @Override
    public PackageDetail.SuggestPackage[] newArray(int size) {
        return new PackageDetail.SuggestPackage[size];
    }
}
