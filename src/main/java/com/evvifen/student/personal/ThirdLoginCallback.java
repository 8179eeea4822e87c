/*
 * Passes a third-party login answer on: success goes to UserRepository to parse and store the user
 * and notify the caller, and failure is forwarded with its code and reason when a callback is set.
 */
package com.evvifen.student.personal;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class ThirdLoginCallback implements ResponseParser.ResponseCallback {
    final UserRepository repository;
    final ResultCallbacks.Callback callback;

    ThirdLoginCallback(UserRepository repository, ResultCallbacks.Callback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject result) {
        repository.notifyLoginResult(result, callback);
    }

    @Override
    public void onFailure(String code, String reason) {
        if (callback != null) {
            callback.onFailure(code, reason);
        }
    }
}
