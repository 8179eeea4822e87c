/*
 * Parses the order-confirm response and feeds it to an OrderRepository.OrderCallback. The "lists"
 * array becomes the item list and the optional top-level fields fire the matching hooks. After
 * that, userCrd goes to onUserCredit and the list goes to onResult. Transport failures pass
 * straight through to onFailure. A missing "lists" or a JSON error while building the list ends in
 * onFailure(null, null) before any hook fires.
 */
package com.evvifen.student.paycenter.checkout;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class CheckoutJsonCallback implements ResponseParser.ResponseCallback {
    final boolean isPackage;
    final OrderRepository.OrderCallback callback;
    final OrderRepositoryImpl outer;

    CheckoutJsonCallback(OrderRepositoryImpl outer, boolean isPackage, OrderRepository.OrderCallback callback) {
        this.outer = outer;
        this.isPackage = isPackage;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            JSONArray array = response.getJSONArray("lists");
            Gson gson = new Gson();
            ArrayList checkoutItems = new ArrayList<>();

            // Package responses hold the packages directly in "lists". Course responses nest them
            // per entry under "courseList", and every entry's courses are appended, in array
            // order, into one flat list.
            if (isPackage) {
                checkoutItems.addAll((ArrayList) gson.fromJson(array.toString(), new PackageListTypeToken(this).getType()));
            } else {
                // 首先获取lists的列表
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject object = array.getJSONObject(i);
                    // 然后找到对应的课程列表json数组
                    JSONArray jarray = object.getJSONArray("courseList");

                    checkoutItems.addAll((ArrayList<Checkout>) gson.fromJson(jarray.toString(), new CourseListTypeToken(this).getType()));
                }
            }

            try {
                //该用户是否拥有抵扣首购优惠的资格 firstDiscount = 1
                if (response.has("firstDiscount") && response.has("isBindMobile")) {
                    callback.onFirstDiscount("1".equals(response.getString("firstDiscount")), "1".equals(response.getString("isBindMobile")), response.has("firstDiscountRate") ? response.getString("firstDiscountRate") : null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These hooks share one try, so an exception in one skips the rest of this block but
            // does not stop userCrd or onResult.
            try {
                if (response.has("discountPrice")) {
                    callback.onDiscountPrice(response.getString("discountPrice"));
                }

                if (response.has("copPrice")) {
                    callback.onCopPrice(response.getString("copPrice"));
                }

                // copCode is reported even when absent, as null, so setCopCode is reached on every
                // confirm response that gets this far.
                if (response.has("copCode")) {
                    callback.onCopCode(response.getString("copCode"));
                } else {
                    callback.onCopCode(null);
                }
                if (response.has("copTitle")) {
                    callback.onCopTitle(response.getString("copTitle"));
                }

                if (response.has("crdDist")) {
                    callback.onCrdDist(response.getString("crdDist"));
                }
                if (response.has("ucrdcp")) {
                    callback.onCrdCouponUsed(response.getString("ucrdcp"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // userCrd is required. Without it the outer catch reports onFailure(null, null) after
            // the optional callbacks have already fired, and onResult is skipped.
            String userCredit = response.getString("userCrd");
            callback.onUserCredit(userCredit);

            callback.onResult(checkoutItems);

        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(null, null);
        }
    }


    @Override
    public void onFailure(String code, String message) {
        callback.onFailure(code, message);
    }
}
