/*
 * Builds and sends the coupon requests and collects the parsed coupons for the view. loadCoupons
 * clears loadedCoupons, then sends either an order-coupon query carrying the course ids or a user
 * coupon query. CouponListCallback fills the list through parseCoupons and passes it to the view.
 * addCoupon sends the code, and AddCouponCallback reports the outcome. Both requests get
 * ApiClient's common params and run asynchronously.
 */
package com.evvifen.student.personal.coupon;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

class CouponPresenterImpl implements CouponCallbacks.CouponPresenter {
    final CouponCallbacks.CouponView2<ArrayList<Coupon>> view;
    /**
     * Shared with CouponListCallback; the view receives this same list object, not a copy.
     */
    final ArrayList<Coupon> loadedCoupons = new ArrayList<>();

    CouponPresenterImpl(CouponCallbacks.CouponView2<ArrayList<Coupon>> view) {
        this.view = view;
    }

    @Override
    public void loadCoupons(boolean fromCart, String courseId) {
        // The list is cleared at the start of each load, so coupons from the previous load are not
        // kept.
        loadedCoupons.clear();
        final TreeMap<String, String> params = new TreeMap<>();
        if (fromCart) {
            params.put("do", "order");
            params.put("m", "ordercoupons");
            final JSONObject course = new JSONObject();
            try {
                // courseId is split on commas into a JSON array under key, so "12,34" becomes
                // {"key":["12","34"]}. A null courseId throws here, the exception is caught, and
                // course is sent as {}.
                String[] courseIds = courseId.split(",");
                JSONArray jsonArray = new JSONArray();
                for (String id : courseIds) {
                    jsonArray.put(id);
                }
                course.put("key", jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("course", course.toString());
        } else {
            params.put("do", "user");
            params.put("m", "coupon");
        }
        params.put("userId", Constant.getUserId());
        params.put("deviceId", CtoApplication.getInstance().getDeviceToken());
        params.put("devices", "Android");

        JsonCallback callback = new JsonCallback(new CouponListCallback(this));
        ApiClient.addCommonParams(params);
        ApiClient.getAsync("https://edu.example/app.php", params, callback);
    }

    @Override
    public void addCoupon(String code) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "addcoupon");
        params.put("userId", Constant.getUserId());
        params.put("deviceId", CtoApplication.getInstance().getDeviceToken());
        params.put("coupon", code);

        JsonCallback callback = new JsonCallback(new AddCouponCallback(this));
        ApiClient.addCommonParams(params);
        ApiClient.getAsync("https://edu.example/app.php", params, callback);
    }

    final void parseCoupons(@NonNull String json) {
        // An empty string adds nothing.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            ArrayList<Coupon> couponList = gson.fromJson(json, new CouponListTypeToken(this).getType());
            // Each parsed coupon is appended, so several calls in one load add up; the noUsed and
            // hasUsed arrays end up in one list.
            for (Coupon coupon : couponList) {
                loadedCoupons.add(coupon);
            }
        }
    }
}
