/*
 * Holds one forum permission string for a user and lets it travel between Android components as a
 * Parcelable, writing and reading that single string.
 */
package com.evvifen.student.personal;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class BBSUserEntity implements Parcelable {


    private String allowPost;

    public String getAllowPost() {
        return allowPost;
    }

    public void setAllowPost(String allowPost) {
        this.allowPost = allowPost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.allowPost);
    }

    public BBSUserEntity() {
    }

    /**
     * Reads back the one string that writeToParcel wrote, so the two must change together.
     */
    protected BBSUserEntity(Parcel in) {
        this.allowPost = in.readString();
    }

    public static final Creator<BBSUserEntity> CREATOR = new BBSUserEntityCreator();
}
