/*
 * Parcelable creator that rebuilds BBSUserEntity objects through their Parcel constructor and
 * allocates typed arrays; the two untyped overrides only delegate to the typed helpers.
 */
package com.evvifen.student.personal;

import android.os.Parcel;
import android.os.Parcelable;

final class BBSUserEntityCreator
        implements Parcelable.Creator {
    public BBSUserEntity create(Parcel source) {
        return new BBSUserEntity(source);
    }

    public BBSUserEntity[] createArray(int size) {
        return new BBSUserEntity[size];
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return create(source);
    }
}
