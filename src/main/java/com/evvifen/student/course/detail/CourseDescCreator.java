/*
 * Parcelable creator for CourseDesc. The untyped interface methods delegate to typed helpers that
 * rebuild an instance through CourseDesc's Parcel constructor or allocate an array of nulls.
 */
package com.evvifen.student.course.detail;

import android.os.Parcel;
import android.os.Parcelable;

final class CourseDescCreator implements Parcelable.Creator {
    CourseDescCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createCourseDesc(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newCourseDescArray(size);
    }

    public CourseDesc createCourseDesc(Parcel parcel) {
        return new CourseDesc(parcel);
    }

    public CourseDesc[] newCourseDescArray(int size) {
        return new CourseDesc[size];
    }
}
