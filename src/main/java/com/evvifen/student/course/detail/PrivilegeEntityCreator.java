/*
 * Parcelable creator for CourseDesc.PrivilegeEntity. The untyped interface methods delegate to
 * typed helpers that rebuild one entity from a Parcel or allocate an array of nulls.
 */
package com.evvifen.student.course.detail;

import android.os.Parcel;
import android.os.Parcelable;

final class PrivilegeEntityCreator implements Parcelable.Creator {
    PrivilegeEntityCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createPrivilegeEntity(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newPrivilegeEntityArray(size);
    }

    public CourseDesc.PrivilegeEntity createPrivilegeEntity(Parcel parcel) {
        return new CourseDesc.PrivilegeEntity(parcel);
    }

    public CourseDesc.PrivilegeEntity[] newPrivilegeEntityArray(int size) {
        return new CourseDesc.PrivilegeEntity[size];
    }
}
