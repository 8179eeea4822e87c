package com.evvifen.student.personal.account;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class VCodeCallback implements ResponseParser.ResponseCallback {

    final SmsApi owner;
    final ResultCallbacks.Callback callback;

    VCodeCallback(SmsApi owner, ResultCallbacks.Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // A "success" of 0 means success, and optInt also gives 0 when the field is missing. A
        // non-zero value goes to onFailure as the code.
        int success = result.optInt("success");
        if (success != 0) {
            String msg = result.optString("msg");
            if (callback != null) {
                callback.onFailure(msg, String.valueOf(success));
            }
        } else {
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    @Override
    public void onFailure(String msg, String code) {
        if (callback != null) {
            callback.onFailure(msg, code);
        }
    }
}
