/*
 * Rebuilds Chapter objects from a Parcel for Chapter.CREATOR. The untyped Parcelable.Creator
 * methods delegate to typed helpers.
 */
package com.evvifen.student.course.chapter;

import android.os.Parcel;
import android.os.Parcelable;

final class ChapterCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.createChapter(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return this.newChapterArray(i);
    }

    public Chapter createChapter(Parcel parcel) {
        return new Chapter(parcel);
    }

    public Chapter[] newChapterArray(int i) {
        return new Chapter[i];
    }
}
