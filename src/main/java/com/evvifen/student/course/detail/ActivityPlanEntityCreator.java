/*
 * Parcelable creator for CourseDesc.ActivityPlanEntity. The untyped createFromParcel and newArray
 * delegate to typed helpers, which either call the entity's Parcel constructor or allocate a typed
 * array.
 */
package com.evvifen.student.course.detail;

import android.os.Parcel;
import android.os.Parcelable;

final class ActivityPlanEntityCreator implements Parcelable.Creator {
    ActivityPlanEntityCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createActivityPlanEntity(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newActivityPlanEntityArray(size);
    }

    public CourseDesc.ActivityPlanEntity createActivityPlanEntity(Parcel parcel) {
        return new CourseDesc.ActivityPlanEntity(parcel);
    }

    public CourseDesc.ActivityPlanEntity[] newActivityPlanEntityArray(int size) {
        // Returns an array of the given length whose slots all start as null.
        return new CourseDesc.ActivityPlanEntity[size];
    }
}
