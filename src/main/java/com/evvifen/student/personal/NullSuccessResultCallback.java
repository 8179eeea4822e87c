/*
 * Like a plain forwarder, but failures keep only the code: onFailure always receives a null
 * message. Success calls onResult(null) without reading the JSON, and both paths do nothing if no
 * callback was given.
 */
package com.evvifen.student.personal;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class NullSuccessResultCallback implements ResponseParser.ResponseCallback {
    final UserRepository host;
    final ResultCallbacks.Callback callback;

    NullSuccessResultCallback(UserRepository userRepository, ResultCallbacks.Callback callback) {
        host = userRepository;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        if (callback != null) {
            callback.onResult(null);
        }
    }

    @Override
    public void onFailure(String code, String msg) {
        if (callback != null) {
            callback.onFailure(code, null);
        }
    }
}
