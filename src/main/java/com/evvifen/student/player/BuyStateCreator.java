/*
 * Parcelable creator that rebuilds a BuyState from a Parcel through its Parcel constructor and
 * allocates typed arrays for unparceling.
 */
package com.evvifen.student.player;

import android.os.Parcel;
import android.os.Parcelable;

final class BuyStateCreator implements Parcelable.Creator<BuyState> {
    public BuyStateCreator() {
    }

    @Override
    public BuyState createFromParcel(Parcel parcel) {
        return parseBuyState(parcel);
    }

    @Override
    public BuyState[] newArray(int size) {
        return newBuyStateArray(size);
    }

    /**
     * The Parcel must be read in the same order BuyState wrote it, as Parcelable requires.
     */
    public BuyState parseBuyState(Parcel parcel) {
        return new BuyState(parcel);
    }

    public BuyState[] newBuyStateArray(int size) {
        return new BuyState[size];
    }
}
