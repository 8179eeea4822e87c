/*
 * Models one buy-list order and its child courses or packages as Gson fills them from itemList.
 * The order keeps its own status, price and count, while each DetailEntity carries the per-course
 * data and is read through OrderItemData. DetailEntity has setters only for the order-level
 * fields, so a caller copies them from OrderItem into each child after parsing and before the
 * children are shown. Every value stays a string, so callers compare text such as "0" or "1"
 * rather than numbers.
 */
package com.evvifen.student.paycenter.order_list;

import android.support.annotation.Keep;

import java.util.ArrayList;

/**
 * One order of the buy list, parsed by Gson from itemList. Values are strings; payStatus "0" is
 * unpaid and "1" done, device "2" an iOS order, appraiseStatus 0 to 3.
 */
@Keep
public class OrderItem {

    private String tradeNumber;
    private String dateTime;
    private String goodType;
    private String payStatus;
    private String device;
    private String appraiseStatus;
    private String payPrice;
    /**
     * Number of child orders, of which detail may hold only the first ones.
     */
    private String count;
    /**
     * Null when the JSON has no detail key, so callers check before iterating; setDetail swaps in
     * a whole new list and does not merge.
     */
    private ArrayList<DetailEntity> detail;

    public String getTradeNumber() {
        return tradeNumber;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getGoodType() {
        return goodType;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getDevice() {
        return device;
    }

    public String getAppraiseStatus() {
        return appraiseStatus;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public String getCount() {
        return count;
    }

    public ArrayList<DetailEntity> getDetail() {
        return detail;
    }

    /**
     * Replaces the list reference; the caller's list is kept as given.
     */
    public void setDetail(ArrayList<DetailEntity> detail) {
        this.detail = detail;
    }

    /**
     * One course or package of an order. The order-level fields (date, type, status, device,
     * trade number, appraise status) are copied in after parsing.
     */
    @Keep
    public static class DetailEntity implements OrderItemData {
        private String name;
        private String imgUrl;
        private String packId;
        /**
         * Gson binds the JSON key isPackage by field name, and the getter keeps the same name
         * through OrderItemData.
         */
        private boolean isPackage;
        private String dateTime;
        private String lecName;
        private String courseId;
        private String payPrice;
        private String device;
        private String status;
        private String tradeNumber;
        private String goodType;
        /**
         * No setter exists, so unlike tradeNumber this value is only the one Gson parsed for the
         * child.
         */
        private String orderNumber;
        private String appraiseStatus;
        /**
         * A string, not a boolean, so callers compare its text.
         */
        private String isMobilePrivilege;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getImgUrl() {
            return imgUrl;
        }

        @Override
        public String getPackId() {
            return packId;
        }

        @Override
        public boolean isPackage() {
            return isPackage;
        }

        @Override
        public String getDateTime() {
            return dateTime;
        }

        /**
         * These setters overwrite whatever Gson parsed for the child, so once copied in, the
         * order's value wins.
         */
        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        @Override
        public String getLecName() {
            return lecName;
        }

        @Override
        public String getCourseId() {
            return courseId;
        }

        @Override
        public String getPayPrice() {
            return payPrice;
        }

        @Override
        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        @Override
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public String getTradeNumber() {
            return tradeNumber;
        }

        public void setTradeNumber(String tradeNumber) {
            this.tradeNumber = tradeNumber;
        }

        @Override
        public String getGoodType() {
            return goodType;
        }

        public void setGoodType(String goodType) {
            this.goodType = goodType;
        }

        @Override
        public String getOrderNumber() {
            return orderNumber;
        }

        @Override
        public String getAppraiseStatus() {
            return appraiseStatus;
        }

        public void setAppraiseStatus(String appraiseStatus) {
            this.appraiseStatus = appraiseStatus;
        }

        @Override
        public String getIsMobilePrivilege() {
            return isMobilePrivilege;
        }
    }
}
