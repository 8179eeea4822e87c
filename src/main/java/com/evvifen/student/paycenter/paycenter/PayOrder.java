/*
 * Holds a payment order (its code, due amount and gold-pay status) together with a nested
 * ResultEntity of string fields, and makes both Parcelable so they can be passed between Android
 * components. PayOrder writes its three strings and then the nested entity, and ResultEntity
 * writes ten strings. Each Parcel constructor reads back in the order its writeToParcel uses. The
 * CREATOR fields hand construction to PayOrderCreator and ResultEntityCreator.
 */
package com.evvifen.student.paycenter.paycenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class PayOrder implements Parcelable {

    private String orderCode;
    private String dueMoney;
    private String goldPayStatus;
    /**
     * May stay null; writeParcelable then writes a null marker and the Parcel constructor reads it
     * back as null.
     */
    private ResultEntity result;

    /**
     * Leaves every field null, for callers that fill the order through the setters.
     */
    public PayOrder() {
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setDueMoney(String dueMoney) {
        this.dueMoney = dueMoney;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getDueMoney() {
        return dueMoney;
    }

    public ResultEntity getResult() {
        return result;
    }

    public String getGoldPayStatus() {
        return goldPayStatus;
    }

    public void setGoldPayStatus(String goldPayStatus) {
        this.goldPayStatus = goldPayStatus;
    }

    /**
     * Nested set of string fields, Parcelable on its own so that PayOrder can embed it with
     * writeParcelable.
     */
    @Keep
    public static class ResultEntity implements Parcelable {

        private String return_code;  //返回状态码
        private String return_msg; //返回信息
        private String result_code;  //业务结果

        private String prepay_id;
        private String sign;
        private String order_info_sign;  //订单信息，包括签名信息
        private String order_info_string; // 订单信息
        private String type;
        private String sign_web;
        private String url;

        public String getOrder_info_string() {
            return order_info_string;
        }

        public void setOrder_info_string(String order_info_string) {
            this.order_info_string = order_info_string;
        }

        public String getOrder_info_sign() {
            return order_info_sign;
        }

        public void setOrder_info_sign(String order_info_sign) {
            this.order_info_sign = order_info_sign;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setPrepay_id(String prepay_id) {
            this.prepay_id = prepay_id;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setResult_code(String result_code) {
            this.result_code = result_code;
        }

        public void setReturn_code(String return_code) {
            this.return_code = return_code;
        }

        public void setReturn_msg(String return_msg) {
            this.return_msg = return_msg;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setSign_web(String sign_web) {
            this.sign_web = sign_web;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getSign() {
            return sign;
        }

        public String getResult_code() {
            return result_code;
        }

        public String getReturn_code() {
            return return_code;
        }

        public String getReturn_msg()
        {
            return return_msg;
        }

        public String getType() {
            return type;
        }

        public String getSign_web() {
            return sign_web;
        }

        public ResultEntity() {
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        /**
         * Writes ten strings in a fixed order. The Parcel constructor must read them back in
         * exactly this order, so any change has to be made in both places.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.prepay_id);
            dest.writeString(this.sign);
            dest.writeString(this.result_code);
            dest.writeString(this.return_code);
            dest.writeString(this.return_msg);
            dest.writeString(this.type);
            dest.writeString(this.sign_web);
            dest.writeString(this.url);
            dest.writeString(this.order_info_sign);
            dest.writeString(this.order_info_string);
        }

        /**
         * Reads in the same order that writeToParcel writes: prepay_id, sign, result_code,
         * return_code, return_msg, type, sign_web, url, order_info_sign, order_info_string.
         */
        protected ResultEntity(Parcel in) {
            this.prepay_id = in.readString();
            this.sign = in.readString();
            this.result_code = in.readString();
            this.return_code = in.readString();
            this.return_msg = in.readString();
            this.type = in.readString();
            this.sign_web = in.readString();
            this.url= in.readString();
            this.order_info_sign = in.readString();
            this.order_info_string = in.readString();
        }

        /**
         * Must stay public, static and named CREATOR, because readParcelable finds the factory by
         * that name.
         */
        public static final Creator<ResultEntity> CREATOR = new ResultEntityCreator();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field, nested entity included, holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes orderCode, dueMoney and goldPayStatus, then result; the Parcel constructor below
        // must read them in this same order.
        dest.writeString(this.orderCode);
        dest.writeString(this.dueMoney);
        dest.writeString(this.goldPayStatus);
        // writeParcelable records the entity's class name ahead of its ten strings, so the reader
        // can find ResultEntity.CREATOR.
        dest.writeParcelable(this.result, 0);
    }

    protected PayOrder(Parcel in) {
        // All three are strings, so swapping two reads would not fail; it would quietly put one
        // value into the wrong field.
        this.orderCode = in.readString();
        this.dueMoney = in.readString();
        this.goldPayStatus=in.readString();
        // ResultEntity's class loader is passed so the class named in the parcel can be resolved.
        this.result = in.readParcelable(ResultEntity.class.getClassLoader());
    }

    /**
     * Parcel-to-object factory, looked up by this exact name.
     */
    public static final Parcelable.Creator<PayOrder> CREATOR = new PayOrderCreator();
}
