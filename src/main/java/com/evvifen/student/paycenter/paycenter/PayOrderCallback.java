/*
 * Parses the raw reply of the payment request sent by PayRepository.fetchOrder and reports a
 * PayOrder or a failure to the wrapped callback. Only a status of success together with a data
 * object yields a PayOrder; every other outcome ends in onFailure.
 */
package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.NetUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

class PayOrderCallback extends NetUtils.JsonCallback {

    final PayRepository repository;
    final ResultCallbacks.Callback callback;

    PayOrderCallback(PayRepository repository, ResultCallbacks.Callback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject resp = new JSONObject(response);
            // A missing status field makes getString throw, and the catch below turns that into
            // onFailure(null, null).
            if ("success".equals(resp.getString("status"))) {
                if (resp.has("data")) {
                    JSONObject payInfoJson = resp.getJSONObject("data");
                    PayOrder payOrder = new Gson().fromJson(payInfoJson.toString(), PayOrder.class);
                    callback.onResult(payOrder);
                } else {
                    // Success without data takes the same failure path as a rejected reply.
                    repository.handleResponse(resp, callback);
                }
            } else {
                repository.handleResponse(resp, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(null, null);
        }
    }

    @Override
    public void onError(int errorCode, String error) {
        // Network errors drop the code and text and report the localized retry-later string.
        callback.onFailure(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
    }
}
