/*
 * Holds one checkout item's data as strings and exposes it through CheckoutItem, filled by the
 * setters and mostly read back unchanged. A few getters interpret values instead: actStatus and
 * isVip count as true only when equal to "1", and the course-package and discount-string answers
 * are fixed. Several getters are named differently from the fields they read.
 */
package com.evvifen.student.paycenter.checkout;

import android.support.annotation.Keep;

import com.evvifen.student.personal.coupon.Coupon;

import java.util.ArrayList;

@Keep
public class Checkout implements CheckoutItem {

    /**
     * Read and written through getBeanId and setBeanId.
     */
    private String courseId;
    /**
     * Read and written through getCheckoutTitle and setCheckoutTitle.
     */
    private String courseTitle;
    private String price;
    private String payPrice;
    private String returnScore;
    /**
     * Returned by getMaxChargeAgainstPercent.
     */
    private String creditDist;
    private String appData;
    private String appKey;
    private String imgUrl;
    private String returnGold;
    private String lecName;
    private String userCredit;
    /**
     * Raw flag behind isSpecialOffers; only "1" counts as on.
     */
    private String actStatus;
    private String actRate;
    private ArrayList<Coupon> codeList;
    private String eid;
    private String mpDesc;
    private String firstDisprice;
    /**
     * Raw "1"/other string, interpreted by isVip().
     */
    private String isVip;
    private String isMobilePrivilege;
    private String actType;

    @Override
    public String getActType() {
        return actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    @Override
    public String getIsMobilePrivilege() {
        return isMobilePrivilege;
    }

    public void setIsMobilePrivilege(String isMobilePrivilege) {
        this.isMobilePrivilege = isMobilePrivilege;
    }

    public void setBeanId(String id) {
        this.courseId = id;
    }

    @Override
    public String getBeanId() {
        return courseId;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getAppData() {
        return appData;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String getCheckoutTitle() {
        return courseTitle;
    }

    public void setCheckoutTitle(String title) {
        this.courseTitle = title;
    }

    @Override
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    @Override
    public String getReturnScore() {
        return this.returnScore;
    }

    public void setReturnScore(String val) {
        this.returnScore = val;
    }

    @Override
    public String getReturnGold() {
        return returnGold;
    }

    public void setReturnGold(String returnGold) {
        this.returnGold = returnGold;
    }

    @Override
    public String getMaxChargeAgainstPercent() {
        return creditDist;
    }

    @Override
    public String getLecName() {
        return lecName;
    }

    public void setLecName(String lecName) {
        this.lecName = lecName;
    }

    @Override
    public String getUserCredit() {
        return userCredit;
    }

    public void setUserCredit(String userCredit) {
        this.userCredit = userCredit;
    }

    @Override
    public boolean isSpecialOffers() {
        // Calling equals on the literal keeps a null actStatus from throwing: null or "0" gives
        // false, "1" gives true.
        return "1".equals(actStatus);
    }

    public void setActStatus(String actStatus) {
        this.actStatus = actStatus;
    }

    @Override
    public String getActRate() {
        return actRate;
    }

    public void setActRate(String actRate) {
        this.actRate = actRate;
    }

    @Override
    public ArrayList<Coupon> getCodeList() {
        // Returns the list reference held here, not a copy, so changes made by the caller show up
        // in this object; null if never set.
        return codeList;
    }

    public void setCodeList(ArrayList<Coupon> codeList) {
        this.codeList = codeList;
    }

    @Override
    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    @Override
    public String getMpDesc() {
        return mpDesc;
    }

    @Override
    public boolean isCoursePackage() {
        // Fixed answer for this type, whatever fields are set.
        return false;
    }

    @Override
    public String getDiscountStr() {
        // Always null for this type, so there is no discount text to show.
        return null;
    }

    public void setMpDesc(String mpDesc) {
        this.mpDesc = mpDesc;
    }

    @Override
    public String getFirstDisprice() {
        return firstDisprice;
    }

    @Override
    public boolean isVip() {
        // Same "1" check as isSpecialOffers; a null or any other value means not a VIP.
        return "1".equals(isVip);
    }

    public void setFirstDisprice(String firstDisprice) {
        this.firstDisprice = firstDisprice;
    }
}
