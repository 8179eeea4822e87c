/*
 * Turns the parsed JSON reply of PayRepository.queryOrderInfo into an OrderInfo for the
 * presenter's callback. Success is judged by whether a data field is present, not by a status
 * field. Every outcome, parse errors included, ends in exactly one call to the callback's onResult
 * or onFailure.
 */
package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import org.json.JSONObject;

class OrderInfoJsonCallback implements ResponseParser.ResponseCallback {

    final PayRepository repository;
    final ResultCallbacks.Callback callback;

    OrderInfoJsonCallback(PayRepository repository, ResultCallbacks.Callback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // A reply with data counts as success whatever its status. Without data, the text
            // under msg becomes the failure message; handleResponse reads message instead.
            if (response.has("data")) {
                JSONObject buyInfoJson = response.getJSONObject("data");
                OrderInfo buyInfo = new Gson().fromJson(buyInfoJson.toString(), OrderInfo.class);
                callback.onResult(buyInfo);
            } else {
                callback.onFailure(response.getString("msg"), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing msg field or a Gson error lands here, so the exception text becomes the
            // failure message.
            callback.onFailure(e.getMessage(), null);
        }
    }

    @Override
    public void onFailure(String errorCode, String desc) {
        callback.onFailure(errorCode, desc);
    }
}
