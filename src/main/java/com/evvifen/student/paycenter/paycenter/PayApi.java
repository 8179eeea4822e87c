/*
 * Declares the payment back-end calls: creating, submitting, updating, cancelling and querying
 * orders, requesting payment and verify codes, and reporting a pay result. Each result comes back
 * through either a raw-JSON NetUtils.JsonCallback or a typed ResultCallbacks.Callback.
 * notifyPayResult takes no callback, so its caller gets no outcome.
 */
package com.evvifen.student.paycenter.paycenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.utils.NetUtils;

import java.util.TreeMap;

public interface PayApi {
    /**
     * couponCode and phone are marked nullable, and the other strings must be non-null.
     */
    void createOrder(@NonNull String goodType, @NonNull String orderType, @NonNull String amount, @NonNull String payType, @Nullable String couponCode, @Nullable String phone, NetUtils.JsonCallback callback);

    void submitOrder(@NonNull String vCode, @NonNull String orderCode, @NonNull String phone, String country_code, ResultCallbacks.Callback<Object> callback);

    void notifyPayResult(String orderCode, String payMode, String payResult, String failedMessage);

    void checkOrderStatus(@NonNull String orderCode, NetUtils.JsonCallback callback);

    void requestPayment(@NonNull String orderCode, @NonNull String payMode, NetUtils.JsonCallback callback);
    void requestVerifyCode(@NonNull String phone, @Nullable String flow, @Nullable  String countryCode, ResultCallbacks.Callback<Object> callback);
    /**
     * params is a TreeMap, so its entries are iterated in key order.
     */
    void fetchOrder(TreeMap<String,String> params,ResultCallbacks.Callback<PayOrder> callback);

    void cancelOrder(@NonNull String orderCode,String type,String news_id,ResultCallbacks.Callback<Object> callback);

    void updateOrder(@NonNull String orderCode,@NonNull String paytype,String  is_course,ResultCallbacks.Callback<Object> callback);

    void queryOrderInfo(@NonNull String orderCode,String type,String news_id,ResultCallbacks.Callback<OrderInfo> callback);

}
