/*
 * Turns the JSON reply to an add-to-cart request into a two-element string result for the caller's
 * varargs callback. On success it reads "total" and "price" and passes them as [total, price]. A
 * missing field or other parsing exception becomes a failure with null code and description, and
 * transport failures pass through unchanged.
 */
package com.evvifen.student.cart;

import org.json.JSONObject;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;

class AddCallback implements ResponseParser.ResponseCallback {
    final CartApi cartApi;
    final ResultCallbacks.VarargsCallback callback;

    AddCallback(CartApi cartApi, ResultCallbacks.VarargsCallback callback) {
        this.cartApi = cartApi;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            String total = json.getString("total");
            String price = json.getString("price");
            callback.onResults(new String[]{total, price});
        }catch (Exception e) {
            callback.onFailure(null, null);
        }
    }

    @Override
    public void onFailure(String code, String description) {
        callback.onFailure(code, description);
    }
}
