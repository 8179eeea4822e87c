/*
 * Read-only accessors for one order line: display name and image, course and package ids, price,
 * device, status, trade and order numbers, and review state.
 */
package com.evvifen.student.paycenter.order_list;

public interface OrderItemData {

    String getName();

    String getImgUrl();

    String getPackId();

    boolean isPackage();

    String getDateTime();

    String getLecName();

    String getCourseId();

    String getPayPrice();

    String getDevice();

    String getStatus();

    String getTradeNumber();

    String getGoodType();

    String getOrderNumber();

    String getAppraiseStatus();

    String getIsMobilePrivilege();

}
