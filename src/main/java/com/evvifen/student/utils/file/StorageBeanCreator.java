/*
 * Rebuilds StorageBean objects from a Parcel for Android's Parcelable mechanism through the
 * StorageBean(Parcel) constructor, and allocates typed arrays of the requested size whose slots
 * start out null.
 */
package com.evvifen.student.utils.file;

import android.os.Parcel;
import android.os.Parcelable;

 final class StorageBeanCreator implements
        Parcelable.Creator<StorageBean> {

    @Override
    public StorageBean createFromParcel(Parcel source) {
        return createStorageBean(source);
    }

    @Override
    public StorageBean[] newArray(int size) {
        return createStorageBeanArray(size);
    }

    public StorageBean createStorageBean(Parcel source) {
        return new StorageBean(source);
    }

    public StorageBean[] createStorageBeanArray(int size) {
        return new StorageBean[size];
    }
}
