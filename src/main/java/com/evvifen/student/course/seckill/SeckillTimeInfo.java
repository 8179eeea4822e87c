/*
 * One seckill time slot that can travel in a Parcel: writeToParcel writes three strings, and the
 * protected constructor reads them back.
 */
package com.evvifen.student.course.seckill;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * One seckill time slot from the "timeInfo" list. state is a numeric string, 2 is the running
 * slot (SeckillContract.STATE_PENDING).
 */
@Keep
public class SeckillTimeInfo implements Parcelable {
    /**
     * The Parcelable framework looks up this static field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new SeckillTimeInfoCreator();

    private String seckillId;
    private String timeStr;
    private String state;

    /**
     * The read order must match writeToParcel (seckillId, timeStr, state); otherwise the fields
     * would swap.
     */
    protected SeckillTimeInfo(Parcel in) {
        this.seckillId = in.readString();
        this.timeStr = in.readString();
        this.state = in.readString();
    }

    public String getSeckillId() {
        return seckillId;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public String getState() {
        return state;
    }

    @Override
    public int describeContents() {
        // 0 means no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.seckillId);
        dest.writeString(this.timeStr);
        dest.writeString(this.state);
    }
}
