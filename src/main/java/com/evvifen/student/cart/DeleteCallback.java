/*
 * Converts a delete reply into a plain result: any successful response is reported as
 * onResult(null) whatever its JSON body holds. Failures pass through with their code and
 * description unchanged.
 */
package com.evvifen.student.cart;

import org.json.JSONObject;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;

class DeleteCallback implements ResponseParser.ResponseCallback {
    final CartApi cartApi;
    final ResultCallbacks.Callback callback;

    DeleteCallback(CartApi cartApi, ResultCallbacks.Callback callback) {
        this.cartApi = cartApi;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject result) {
        callback.onResult(null);
    }

    @Override
    public void onFailure(String code, String description) {
        callback.onFailure(code, description);
    }
}
