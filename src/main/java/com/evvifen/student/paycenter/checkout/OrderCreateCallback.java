/*
 * Turns the batch-create response into an OrderInfo for a ResultCallbacks.Callback. Gson maps a
 * "data" object onto OrderInfo, which is delivered through onResult. Without "data", the server's
 * "msg" is passed as the error code with a null message. If "msg" is missing or the mapping
 * throws, the exception message becomes the error code instead. Transport failures are forwarded
 * unchanged.
 */
package com.evvifen.student.paycenter.checkout;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import org.json.JSONObject;

class OrderCreateCallback implements ResponseParser.ResponseCallback {
    final ResultCallbacks.Callback callback;
    final OrderRepositoryImpl outer;

    OrderCreateCallback(OrderRepositoryImpl outer, ResultCallbacks.Callback callback) {
        this.outer = outer;

        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            if (response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                Gson gson = new Gson();
                OrderInfo orderInfo = gson.fromJson(data.toString(), OrderInfo.class);
                callback.onResult(orderInfo);
            } else {
                callback.onFailure(response.getString("msg"), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e.getMessage(), null);
        }
    }

    @Override
    public void onFailure(String code, String message) {
        callback.onFailure(code, message);
    }
}
