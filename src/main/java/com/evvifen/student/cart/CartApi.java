/*
 * Builds form POST requests for the cart service and sends them asynchronously to fetch the cart,
 * delete selected courses or add one course. Each method fills a sorted TreeMap with "do"="cart"
 * plus an action in "m" and adds the common parameters through ApiClient.addCommonParams. It then
 * wraps a response parser (CartFetchCallback, DeleteCallback or AddCallback) in a JsonCallback, so
 * the reply reaches the caller's callback.
 */
package com.evvifen.student.cart;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

public class CartApi {
    void fetchCart(String userId, CartPresenter.CartDataCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "cart");
        params.put("m", "usercart");
        params.put("userId", userId);
        params.put("devices", "android");
        params.put("structChange", "1");
        // The return value is ignored here and params itself is posted, whereas deleteCourses and
        // addCourse post the map that addCommonParams returns.
        ApiClient.addCommonParams(params);
        ApiClient.postFormAsync("https://cart-service.example/app.php", params, new JsonCallback(new CartFetchCallback(this, callback)));
    }

    void deleteCourses(String userId, String[] selectedCourseIds, ResultCallbacks.Callback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "cart");
        params.put("m", "del");
        params.put("userId", userId);
        params.put("cartOption", "2");
        // The selected ids go out as one JSON string in "course", shaped {"key":[id1,id2,...]}; an
        // empty id array sends {"key":[]}.
        JSONObject object = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String selectedId : selectedCourseIds) {
                jsonArray.put(selectedId);
            }
            object.put("key", jsonArray);
        } catch (JSONException e) {
            // A JSONException is only printed, and "course" is still sent with whatever the object
            // holds at that point.
            e.printStackTrace();
        }
        params.put("course", object.toString());
        ApiClient.postFormAsync("https://cart-service.example/app.php", ApiClient.addCommonParams(params),
                new JsonCallback(new DeleteCallback(this, callback)));
    }

    public void addCourse(String userId, String courseId, ResultCallbacks.VarargsCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "cart");
        params.put("m", "add");
        params.put("userId", userId);
        params.put("courseId", courseId);
        ApiClient.postFormAsync("https://cart-service.example/app.php", ApiClient.addCommonParams(params),
                new JsonCallback(new AddCallback(this, callback)));
    }

}
