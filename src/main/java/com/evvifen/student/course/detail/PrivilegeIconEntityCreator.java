/*
 * Parcelable creator for CourseDesc.PrivilegeIconEntity. The untyped interface methods delegate to
 * typed helpers that rebuild one entity from a Parcel or allocate an array of nulls.
 */
package com.evvifen.student.course.detail;

import android.os.Parcel;
import android.os.Parcelable;

final class PrivilegeIconEntityCreator implements Parcelable.Creator {
    PrivilegeIconEntityCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createPrivilegeIconEntity(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newPrivilegeIconEntityArray(size);
    }

    public CourseDesc.PrivilegeIconEntity createPrivilegeIconEntity(Parcel parcel) {
        // The order in which fields are read is defined entirely by PrivilegeIconEntity's Parcel
        // constructor.
        return new CourseDesc.PrivilegeIconEntity(parcel);
    }

    public CourseDesc.PrivilegeIconEntity[] newPrivilegeIconEntityArray(int size) {
        return new CourseDesc.PrivilegeIconEntity[size];
    }
}
