/*
 * Parcelable creator for Position. createFromParcel rebuilds an instance through Position's Parcel
 * constructor, which must read values in the order they were written, and newArray returns an
 * array of the given size whose slots start null.
 */
package com.evvifen.student.views;

import android.os.Parcel;
import android.os.Parcelable;

final class PositionCreator implements Parcelable.Creator<Position> {
    @Override public Position createFromParcel(Parcel source) {
        return createPosition(source);
    }

    @Override public Position[] newArray(int size) {
        return createPositionArray(size);
    }

    @SuppressWarnings("WeakerAccess")
    public Position createPosition(Parcel source) {
        return new Position(source);
    }

    @SuppressWarnings("WeakerAccess")
    public Position[] createPositionArray(int size) {
        return new Position[size];
    }
}
