/*
 * Adapts the parsed response of a feedback submission to a ResultCallbacks callback. Success
 * reports a null result because the response body is never read, and failure passes the message
 * and error code through unchanged.
 */
package com.evvifen.student.personal.feedback;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class CommitResultCallback implements ResponseParser.ResponseCallback {
    final FeedBackApi api;
    final ResultCallbacks.Callback callback;

    CommitResultCallback(FeedBackApi api, ResultCallbacks.Callback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // With a null callback, both outcomes do nothing.
        if (callback != null) {
            callback.onResult(null);
        }
    }

    @Override
    public void onFailure(String s, String errorCode) {
        if (callback != null) {
            callback.onFailure(s, errorCode);
        }
    }
}
