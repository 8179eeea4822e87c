/*
 * Adapts the coupon-check network response to a ResultCallbacks.Callback. The response body is
 * never read: reaching onSuccess counts as acceptance and yields onResult(null). Failures forward
 * their code and message unchanged.
 */
package com.evvifen.student.paycenter.checkout;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class CouponCheckCallback implements ResponseParser.ResponseCallback {
    final ResultCallbacks.Callback callback;
    final OrderRepositoryImpl outer;

    CouponCheckCallback(OrderRepositoryImpl outer, ResultCallbacks.Callback callback) {
        this.outer = outer;

        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        callback.onResult(null);
    }

    @Override
    public void onFailure(String code, String message) {
        callback.onFailure(code, message);
    }
}
