/*
 * Adapts the parsed JSON reply of the error-log upload to the app's Callback: success reports a
 * null result and ignores the payload, while a failure passes its code and message through
 * unchanged.
 */
package com.evvifen.student.foundation.analytics;

import com.evvifen.student.foundation.Callback;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class ErrorLogCallback implements ResponseParser.ResponseCallback {
    final StudyApi owner;
    final Callback callback;

    ErrorLogCallback(StudyApi owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject data) {
        callback.onResult(null);
    }

    @Override
    public void onFailure(String code, String message) {
        callback.onFailure(code, message);
    }
}
