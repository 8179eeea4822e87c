/*
 * Parcelable creator for SeckillTimeInfo: the untyped interface methods delegate to typed helpers
 * that build an instance from the Parcel or allocate an empty array.
 */
package com.evvifen.student.course.seckill;

import android.os.Parcel;
import android.os.Parcelable;

final class SeckillTimeInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return this.createTimeInfo(in);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createTimeInfoArray(size);
    }

    public SeckillTimeInfo createTimeInfo(Parcel in) {
        return new SeckillTimeInfo(in);
    }

    public SeckillTimeInfo[] createTimeInfoArray(int size) {
        return new SeckillTimeInfo[size];
    }
}
