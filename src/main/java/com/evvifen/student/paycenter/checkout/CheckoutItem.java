/*
 * Read-only accessors for one row in the list that the confirm request delivers to the view.
 * Prices, rates, percentages, credits and flags such as getIsMobilePrivilege come back as strings,
 * so callers must parse them. Only the package, offer and VIP flags are booleans.
 */
package com.evvifen.student.paycenter.checkout;

import com.evvifen.student.personal.coupon.Coupon;

import java.util.ArrayList;

public interface CheckoutItem {
    String getImgUrl();

    String getLecName();

    String getMaxChargeAgainstPercent();

    String getActRate();

    String getUserCredit();

    String getBeanId();

    boolean isCoursePackage();

    boolean isSpecialOffers();

    String getActType();

    String getDiscountStr();

    String getFirstDisprice();

    String getPayPrice();

    String getPrice();

    boolean isVip();

    String getEid();

    String getAppData();

    String getAppKey();

    String getReturnScore();

    String getReturnGold();

    String getIsMobilePrivilege();

    ArrayList<Coupon> getCodeList();

    String getMpDesc();

    String getCheckoutTitle();
}
