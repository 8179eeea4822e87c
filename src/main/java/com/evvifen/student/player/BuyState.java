package com.evvifen.student.player;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * Buy state of a chapter (batchOrCancel): isBuy "1" bought, "2" learn code invalid; state "1"/"2"
 * means the learn code's endDate (epoch seconds) must be checked.
 */
@Keep
public class BuyState implements Parcelable {
    public static final Creator<BuyState> CREATOR = new BuyStateCreator();

    private String isBuy;
    private String state;
    private String endDate;

    public BuyState() {
    }

    BuyState(Parcel in) {
        isBuy = in.readString();
        state = in.readString();
        endDate = in.readString();
    }

    public String getIsBuy() {
        return isBuy;
    }

    public String getState() {
        return state;
    }

    public String getEndDate() {
        return endDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isBuy);
        dest.writeString(state);
        dest.writeString(endDate);
    }
}
