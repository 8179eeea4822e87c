/*
 * Builds the form requests for the order endpoint and posts them asynchronously, wrapping each
 * reply in a JsonCallback around the matching response parser. Every request sets "do" to "order"
 * and selects the operation through "m". Parameters are collected in a TreeMap, so they are held
 * in key order, and pass through addCommonParams before posting. Course or package ids are always
 * wrapped as a JSON object under "key".
 */
package com.evvifen.student.paycenter.checkout;

import android.support.annotation.NonNull;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderRepositoryImpl implements OrderRepository {

    @Override
    public void confirmOrder(final boolean isPackage, String userId, String[] courseIds, final OrderCallback<ArrayList<CheckoutItem>> callback) {
        // The user id sent here is read from Constant, not from the userId argument.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "order");
        params.put("m", "confirm");
        params.put("userId", Constant.getUserId());

        JSONArray jsonArray = new JSONArray();
        JSONObject ja = new JSONObject();
        try {
            // Ids keep their order, so "12" and "34" become {"key":["12","34"]}. An empty array
            // gives {"key":[]}.
            for (String courseId : courseIds) {
                jsonArray.put(courseId);
            }
            ja.put("key", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same JSON goes under either "pack" or "course". Only course confirms ask for
        // first-purchase discount data, by sending firstDiscount "1".
        if (isPackage) {
            // 套餐
            params.put("pack", ja.toString());
        } else {
            // 课程
            params.put("course", ja.toString());
            params.put("firstDiscount", "1");
        }
        params.put("devices", "android");

        ApiClient.postFormAsync("https://edu.example/app.php", ApiClient.addCommonParams(params), new JsonCallback(new CheckoutJsonCallback(this, isPackage, callback)));
    }

    @Override
    public void createOrder(boolean isPackage, boolean firstDiscount, String userId, String[] courseIds, String crd, String cop, HashMap<String, String> extraParams, final ResultCallbacks.Callback<OrderInfo> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "order");
        params.put("m", "batchcreate");
        params.put("userId", userId);
        params.put("origType", "3");
        params.put("channel", CtoApplication.getInstance().getUmengChannel());
        // The flag is sent as "1" or "0"; the presenter supplies the view's isBindMobile value
        // here.
        params.put("firstDiscount", firstDiscount ? "1" : "0");
        JSONObject ja = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String courseId : courseIds) {
                jsonArray.put(courseId);
            }
            ja.put("key", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isPackage) {
            // 套餐
            params.put("pack", ja.toString());
        } else {
            params.put("course", ja.toString());
        }

        // crd and cop are always present in the request, as empty strings when null or empty.
        if (crd != null && !"".equals(crd)) {
            params.put("crd", crd);
        } else {
            params.put("crd", "");
        }

        if (cop != null && !"".equals(cop)) {
            params.put("cop", cop);
        } else {
            params.put("cop", "");
        }
        ApiClient.postFormAsync("https://edu.example/app.php", ApiClient.addCommonParams(params), new JsonCallback(new OrderCreateCallback(this, callback)));
    }

    @Override
    public void checkCoupon(@NonNull String userId, @NonNull String[] courseIds, @NonNull String coupon, ResultCallbacks.Callback<Object> callback) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "order");
        params.put("m", "checkCoupon");
        params.put("userId", userId);
        JSONObject ja = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String courseId : courseIds) {
                jsonArray.put(courseId);
            }
            ja.put("key", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the other two requests, the ids go under "courseId", and there is no split
        // between packages and courses.
        params.put("courseId", ja.toString());
        // The code is upper-cased before sending, so "ab12" is checked as "AB12". A null coupon
        // throws a NullPointerException here.
        params.put("coupon", coupon.toUpperCase());
        ApiClient.postFormAsync("https://edu.example/app.php", ApiClient.addCommonParams(params), new JsonCallback(new CouponCheckCallback(this, callback)));
    }

}
