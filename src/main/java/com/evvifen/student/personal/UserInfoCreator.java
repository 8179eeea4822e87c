package com.evvifen.student.personal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a UserInfoBean from a Parcel through its protected constructor.
 */
final class UserInfoCreator implements Parcelable.Creator<UserInfoBean> {

    @Override
    public UserInfoBean createFromParcel(Parcel source) {
        return new UserInfoBean(source);
    }

    @Override
    public UserInfoBean[] newArray(int size) {
        return new UserInfoBean[size];
    }
}
