/*
 * Raw Parcelable.Creator that rebuilds TrainLesson objects through its Parcel constructor; the
 * untyped overrides delegate to typed helpers returning TrainLesson and TrainLesson[].
 */
package com.evvifen.student.download.download_choice;

import android.os.Parcel;
import android.os.Parcelable;

final class TrainLessonCreator implements
        Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createLesson(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newLessonArray(i);
    }

    public TrainLesson createLesson(Parcel parcel) {
        return new TrainLesson(parcel);
    }

    public TrainLesson[] newLessonArray(int i) {
        return new TrainLesson[i];
    }
}
