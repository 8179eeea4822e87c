/*
 * Interprets the raw reply of the doSetSecretnumberTwo request sent by PayRepository.submitOrder,
 * turning it into onResult(null) or onFailure on the wrapped callback.
 */
package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.NetUtils;

import org.json.JSONObject;

class SecretNumberCallback extends NetUtils.JsonCallback {

    final PayRepository repository;
    final ResultCallbacks.Callback callback;

    SecretNumberCallback(PayRepository repository, ResultCallbacks.Callback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject resp = new JSONObject(response);
            // Success carries no data, so the callback receives null. A failed status yields the
            // server message, when present, through handleResponse.
            if ("success".equals(resp.getString("status"))) {
                callback.onResult(null);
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
        // errorCode and error are not passed on; the user sees only the retry-later string.
        callback.onFailure(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
    }
}
