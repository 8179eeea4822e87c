/*
 * Turns a parsed reply into a result with no value: success calls onResult with null and ignores
 * the JSON, and failure forwards the code and message unchanged. If the callback is null, both
 * paths do nothing.
 */
package com.evvifen.student.personal;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class ForwardingCallback implements ResponseParser.ResponseCallback {
    final UserRepository host;
    final ResultCallbacks.Callback callback;

    ForwardingCallback(UserRepository userRepository, ResultCallbacks.Callback callback) {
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
            callback.onFailure(code, msg);
        }
    }
}
