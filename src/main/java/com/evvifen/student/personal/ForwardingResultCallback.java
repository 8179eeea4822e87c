/*
 * Success is reported as onResult(null) and the response JSON is ignored. Failure passes the code
 * and message through unchanged, and a null callback is simply skipped, so a request can be fired
 * without listening.
 */
package com.evvifen.student.personal;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class ForwardingResultCallback implements ResponseParser.ResponseCallback {
    final UserRepository host;
    final ResultCallbacks.Callback callback;

    ForwardingResultCallback(UserRepository userRepository, ResultCallbacks.Callback callback) {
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
