/*
 * Carries the logged-in user's profile as string fields plus a nested forum entity, filled by Gson
 * from the login JSON and able to travel as a Parcelable or through Java serialization. Parceling
 * writes and reads the fields in one fixed order and nests the forum entity as its own Parcelable.
 * getUserId falls back to the deprecated user_id field, and allowPost reduces the forum permission
 * to a boolean.
 */
package com.evvifen.student.personal;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class UserInfoBean implements Parcelable, Serializable {

    /**
     * Fixed so that serialized copies stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String userId;
    /**
     * Filled only when the source JSON uses this key; it is read solely by getUserId and is
     * neither parceled nor settable.
     */
    @Deprecated
    private String user_id;
    private String username;
    private String mobile;
    private String email;
    private String avater;
    private String isLec;
    private String firstLogin;
    private String firstLoginMsg;
    private String ispay;
    private BBSUserEntity bbs;

    public static final Creator<UserInfoBean> CREATOR = new UserInfoCreator();

    public String getIspay() {
        return ispay;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }

    public String getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(String firstLogin) {
        this.firstLogin = firstLogin;
    }

    public String getFirstLoginMsg() {
        return firstLoginMsg;
    }

    public void setFirstLoginMsg(String firstLoginMsg) {
        this.firstLoginMsg = firstLoginMsg;
    }

    public String getUserId() {
        // Prefers userId; for JSON that only had user_id that value is returned instead, and null
        // if both are absent.
        return userId != null ? userId : user_id;
    }

    public String getUserName() {
        return username;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getIsLec() {
        return isLec;
    }

    public void setIsLec(String isLec) {
        this.isLec = isLec;
    }

    public BBSUserEntity getBbs() {
        return bbs;
    }

    public void setBbs(BBSUserEntity bbs) {
        this.bbs = bbs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly, since parcels are read back by
        // position.
        dest.writeString(this.userId);
        dest.writeString(this.username);
        dest.writeString(this.mobile);
        dest.writeString(this.email);
        dest.writeString(this.avater);
        dest.writeString(this.isLec);
        dest.writeString(this.firstLogin);
        dest.writeString(this.firstLoginMsg);
        dest.writeString(this.ispay);
        // A null bbs is written as null and later read back as null.
        dest.writeParcelable(this.bbs, flags);
    }

    public UserInfoBean() {
    }

    protected UserInfoBean(Parcel in) {
        this.userId = in.readString();
        this.username = in.readString();
        this.mobile = in.readString();
        this.email = in.readString();
        this.avater = in.readString();
        this.isLec = in.readString();
        this.firstLogin = in.readString();
        this.firstLoginMsg = in.readString();
        this.ispay = in.readString();
        this.bbs = in.readParcelable(BBSUserEntity.class.getClassLoader());
    }

    public boolean allowPost() {
        if (bbs == null) {
            return false;
        }
        // Only the exact string "1" grants posting; a missing forum entity or any other value
        // gives false.
        if ("1".equals(bbs.getAllowPost())) {
            return true;
        }

        return false;
    }
}
