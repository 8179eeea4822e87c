/*
 * Adapts the cancel-order network response to a ResultCallbacks callback: success reports a null
 * result and ignores the response body, and failure forwards the message and error code; a null
 * callback is skipped in both cases.
 */
package com.evvifen.student.paycenter.order_list;

import org.json.JSONObject;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;

class CancelOrderResponseHandler implements ResponseParser.ResponseCallback {

    final OrderRepositoryImpl repository;
    final ResultCallbacks.Callback callback;

    CancelOrderResponseHandler(OrderRepositoryImpl repository, ResultCallbacks.Callback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        if (callback != null) callback.onResult(null);
    }

    @Override
    public void onFailure(String message, String errorCode) {
        if (callback != null) callback.onFailure(message, errorCode);
    }

}
