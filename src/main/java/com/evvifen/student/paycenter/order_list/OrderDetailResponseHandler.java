/*
 * Turns the child-orders response into a list of detail lines for a ResultCallbacks callback. The
 * itemList string is parsed with Gson, a missing or empty list yields a null result, and a parse
 * error becomes a failure with a null code.
 */
package com.evvifen.student.paycenter.order_list;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

class OrderDetailResponseHandler implements ResponseParser.ResponseCallback {

    final OrderRepositoryImpl repository;
    final ResultCallbacks.Callback callback;

    OrderDetailResponseHandler(OrderRepositoryImpl repository, ResultCallbacks.Callback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            //解析json数据
            String result = jsonObject.has("itemList") ? jsonObject.getString("itemList") : null;
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                // OrderDetailTypeToken supplies the full generic type, so Gson builds DetailEntity
                // objects and not untyped maps.
                ArrayList<OrderItem.DetailEntity> datas = gson.fromJson(result, new OrderDetailTypeToken(this).getType());
                callback.onResult(datas);
            } else {
                callback.onResult(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // callback is used here without a null check, so it must be supplied.
            callback.onFailure(e.getMessage(), null);
        }
    }

    @Override
    public void onFailure(String message, String errorCode) {
        callback.onFailure(message, errorCode);
    }

}
