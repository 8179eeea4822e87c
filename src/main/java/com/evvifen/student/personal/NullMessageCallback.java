/*
 * Reports success as onResult(null), ignoring the reply body, and reports failure with the server
 * code only. The message argument is always replaced by null, and a null callback makes both paths
 * do nothing.
 */
package com.evvifen.student.personal;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class NullMessageCallback implements ResponseParser.ResponseCallback {
    final UserRepository host;
    final ResultCallbacks.Callback callback;

    NullMessageCallback(UserRepository userRepository, ResultCallbacks.Callback callback) {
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
            // Only the code reaches the caller; any message text is dropped here.
            callback.onFailure(code, null);
        }
    }
}
