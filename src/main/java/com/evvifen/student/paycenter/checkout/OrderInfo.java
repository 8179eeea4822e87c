/*
 * Parcelable order payload: price strings, a rate, an order id stored as did, a suggested payment
 * code, a message, and nested gold-balance and password-setting entities. writeToParcel and the
 * Parcel constructor must handle the fields in the same order. The nested entities are written
 * with writeParcelable and read back with their own class loaders.
 */
package com.evvifen.student.paycenter.checkout;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class OrderInfo implements Parcelable {
    private String msg;
    private GoldEntity gold;
    private String pRmb;
    private String pUsd;
    private String rate;
    private PwdEntity pwd;
    private String did;
    /**
     * This default applies only to instances built with the no-argument constructor; the Parcel
     * constructor overwrites it with whatever was written, including null.
     */
    private String suggestPay = "101";

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSuggestPay() {
        return suggestPay;
    }

    public void setSuggestPay(String suggestPay) {
        this.suggestPay = suggestPay;
    }

    public void setGold(GoldEntity gold) {
        this.gold = gold;
    }

    public void setPRmb(String pRmb) {
        this.pRmb = pRmb;
    }

    public void setPUsd(String pUsd) {
        this.pUsd = pUsd;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setPwd(PwdEntity pwd) {
        this.pwd = pwd;
    }

    /**
     * Stores the id in did, which getDid returns.
     */
    public void setOrderId(String orderId) {
        did = orderId;
    }

    public GoldEntity getGold() {
        return gold;
    }

    public String getPRmb() {
        return pRmb;
    }

    public String getPUsd() {
        return pUsd;
    }

    public String getRate() {
        return rate;
    }

    public PwdEntity getPwd() {
        return pwd;
    }

    public String getDid() {
        return did;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads back in exactly this order; msg goes last although it is
        // declared first, so a new field must be added at the same place in both methods.
        dest.writeParcelable(this.gold, 0);
        dest.writeString(this.pRmb);
        dest.writeString(this.pUsd);
        dest.writeString(this.rate);
        dest.writeParcelable(this.pwd, 0);
        dest.writeString(this.did);
        dest.writeString(this.suggestPay);
        dest.writeString(this.msg);
    }

    public OrderInfo() {
    }

    protected OrderInfo(Parcel in) {
        // Nested entities need their own class loader to be rebuilt by readParcelable.
        this.gold = in.readParcelable(GoldEntity.class.getClassLoader());
        this.pRmb = in.readString();
        this.pUsd = in.readString();
        this.rate = in.readString();
        this.pwd = in.readParcelable(PwdEntity.class.getClassLoader());
        this.did = in.readString();
        this.suggestPay = in.readString();
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<OrderInfo> CREATOR = new OrderInfoCreator();

    @Keep
    public static class GoldEntity implements Parcelable {
        private boolean isGoldToPay;
        private String goldIsPayed;
        private String username;
        private String selfGold;
        private String pGold;
        private String freezeGold;

        public void setIsGoldToPay(boolean isGoldToPay) {
            this.isGoldToPay = isGoldToPay;
        }

        public void setGoldIsPayed(String goldIsPayed) {
            this.goldIsPayed = goldIsPayed;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setSelfGold(String selfGold) {
            this.selfGold = selfGold;
        }

        public void setPGold(String pGold) {
            this.pGold = pGold;
        }

        public void setFreezeGold(String freezeGold) {
            this.freezeGold = freezeGold;
        }

        public boolean isIsGoldToPay() {
            return isGoldToPay;
        }

        public String getGoldIsPayed() {
            return goldIsPayed;
        }

        public String getUsername() {
            return username;
        }

        public String getSelfGold() {
            return selfGold;
        }

        public String getPGold() {
            return pGold;
        }

        public String getFreezeGold() {
            return freezeGold;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The boolean goes out as one byte, 1 for true and 0 for false; reading treats any
            // nonzero byte as true.
            dest.writeByte(this.isGoldToPay ? (byte) 1 : (byte) 0);
            dest.writeString(this.goldIsPayed);
            dest.writeString(this.username);
            dest.writeString(this.selfGold);
            dest.writeString(this.pGold);
            dest.writeString(this.freezeGold);
        }

        public GoldEntity() {
        }

        protected GoldEntity(Parcel in) {
            this.isGoldToPay = in.readByte() != 0;
            this.goldIsPayed = in.readString();
            this.username = in.readString();
            this.selfGold = in.readString();
            this.pGold = in.readString();
            this.freezeGold = in.readString();
        }

        public static final Parcelable.Creator<GoldEntity> CREATOR = new GoldEntityCreator();
    }

    @Keep
    public static class PwdEntity implements Parcelable {

        private String freePwd;

        private boolean isSetPwd;
        private String bindPhone;

        public String getFreePwd() {
            return freePwd;
        }

        public void setFreePwd(String freePwd) {
            this.freePwd = freePwd;
        }

        /**
         * Sets isSetPwd; the getter for it is isSetPwd().
         */
        public void setSetPwd(boolean setPwd) {
            isSetPwd = setPwd;
        }

        public void setBindPhone(String bindPhone) {
            this.bindPhone = bindPhone;
        }

        public boolean isSetPwd() {
            return isSetPwd;
        }

        public String getBindPhone() {
            return bindPhone;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is isSetPwd, bindPhone, then freePwd, which differs from the declaration
            // order but matches PwdEntity(Parcel).
            dest.writeByte(this.isSetPwd ? (byte) 1 : (byte) 0);
            dest.writeString(this.bindPhone);
            dest.writeString(this.freePwd);
        }

        public PwdEntity() {
        }

        protected PwdEntity(Parcel in) {
            this.isSetPwd = in.readByte() != 0;
            this.bindPhone = in.readString();
            this.freePwd = in.readString();
        }

        public static final Parcelable.Creator<PwdEntity> CREATOR = new PwdEntityCreator();
    }
}
