/*
 * Rebuilds Forum objects from a Parcel through the Forum constructor, which reads fields in the
 * order writeToParcel writes them.
 */
package com.evvifen.student.bbs.forum;

import android.os.Parcel;
import android.os.Parcelable;

final class ForumCreator implements Parcelable.Creator<Forum> {
    @Override
    public Forum createFromParcel(Parcel source) {
        return new Forum(source);
    }

    @Override
    public Forum[] newArray(int size) {
        return new Forum[size];
    }
}
