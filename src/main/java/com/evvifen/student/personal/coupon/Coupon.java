/*
 * Carries one coupon as Gson parses it and moves it between Android components as a Parcelable.
 * The Parcel constructor reads the twelve fields in exactly the order writeToParcel writes them:
 * eight strings, then four ints. Adding, removing or moving a field means changing both methods in
 * step; otherwise every later field reads a shifted value.
 */
package com.evvifen.student.personal.coupon;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 优惠券，由 Gson 从 noUsed / hasUsed / codeList 解析。Prices are strings; price is the amount
 * off, priceTo the order amount it needs.
 */
@Keep
public class Coupon implements Parcelable {

    /**
     * Android looks up this static CREATOR field by name to unparcel a Coupon.
     */
    public static final Parcelable.Creator<Coupon> CREATOR = new CouponCreator();

    private String couponId;
    private String price;
    private String priceTo;
    private String coupType;
    private String expiryDate;
    private String form;
    private String useTime;
    private String lasts;
    private int status;
    private int type;
    private int typeId;
    private int typeOneId;

    /**
     * Used by Gson; the int fields stay 0 when their keys are missing from the JSON.
     */
    public Coupon() {
    }

    /**
     * Protected, so only this package and subclasses build a coupon from a Parcel.
     */
    protected Coupon(Parcel in) {
        couponId = in.readString();
        price = in.readString();
        priceTo = in.readString();
        coupType = in.readString();
        expiryDate = in.readString();
        form = in.readString();
        useTime = in.readString();
        lasts = in.readString();
        status = in.readInt();
        type = in.readInt();
        typeId = in.readInt();
        typeOneId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponId);
        dest.writeString(price);
        dest.writeString(priceTo);
        dest.writeString(coupType);
        dest.writeString(expiryDate);
        dest.writeString(form);
        dest.writeString(useTime);
        dest.writeString(lasts);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeInt(typeId);
        dest.writeInt(typeOneId);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceTo() {
        return priceTo;
    }

    public String getCoupType() {
        return coupType;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getForm() {
        return form;
    }

    public String getUseTime() {
        return useTime;
    }

    public String getLasts() {
        return lasts;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getTypeOneId() {
        return typeOneId;
    }
}
