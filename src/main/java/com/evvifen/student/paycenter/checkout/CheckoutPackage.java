/*
 * Holds one course package's checkout data and implements CheckoutItem by returning its string
 * fields. Flags such as actStatus and isVip become booleans by comparison with "1", so null or any
 * other value means false. Getters for data a package lacks return null, and isCoursePackage
 * always returns true. @Keep marks the class to be kept by code shrinking.
 */
package com.evvifen.student.paycenter.checkout;

import android.support.annotation.Keep;

import com.evvifen.student.personal.coupon.Coupon;

import java.util.ArrayList;

@Keep
public class CheckoutPackage implements CheckoutItem {
    private String packId;
    private String packTitle;
    private String isShowView;
    private String packPrice;
    /**
     * Defaults to "0" and is what getMaxChargeAgainstPercent returns.
     */
    private String creditDist = "0";//最多用费比例
    private String userCredit;
    private String lecName;
    /**
     * Only "1" makes isSpecialOffers true; the default "0" means false.
     */
    private String actStatus = "0";//限时优惠
    private String actRate;//优惠折扣
    private String discountStr;
    private String ImgUrl;
    private String isMobilePrivilege = "0";//手机端专享标识
    private String payPrice;
    private String expire;
    private String returnScore = "0";//积分
    /**
     * isVip is true only when this equals "1"; null means false.
     */
    private String isVip;
    private String returnGold;
    /**
     * A package has no activity type, app data or key, coupon list, eid, description or first
     * discount price; those getters return null.
     */
    @Override public String getActType() {
        return null;
    }

    @Override public String getIsMobilePrivilege() {
        return isMobilePrivilege;
    }

    /**
     * packId serves as the item's bean id.
     */
    @Override public String getBeanId() {
        return packId;
    }

    @Override public String getAppData() {
        return null;
    }

    @Override public String getAppKey() {
        return null;
    }

    @Override public String getImgUrl() {
        return ImgUrl;
    }

    @Override public String getCheckoutTitle() {
        return packTitle;
    }

    /**
     * Returns the list price packPrice; the amount to pay comes separately from getPayPrice.
     */
    @Override public String getPrice() {
        return packPrice;
    }

    @Override
    public String getPayPrice() {
        return payPrice;
    }

    @Override public String getReturnScore() {
        return returnScore;
    }

    @Override public String getReturnGold() {
        return returnGold;
    }

    @Override
    public String getMaxChargeAgainstPercent() {
        return creditDist;
    }

    @Override public String getLecName() {
        return lecName;
    }

    @Override public String getUserCredit() {
        return userCredit;
    }

    @Override public boolean isSpecialOffers() {
        return "1".equals(actStatus);
    }

    @Override public String getActRate() {
        return actRate;
    }

    @Override public ArrayList<Coupon> getCodeList() {
        return null;
    }

    @Override public String getEid() {
        return null;
    }

    @Override public String getMpDesc() {
        return null;
    }

    @Override public boolean isCoursePackage() {
        return true;
    }

    @Override
    public String getDiscountStr() {
        return discountStr;
    }

    @Override
    public String getFirstDisprice() {
        return null;
    }

    @Override
    public boolean isVip() {
        return "1".equals(isVip);
    }
}
