/*
 * Bridges the parsed JSON reply of an asynchronous study-record save to the caller's Callback.
 * Success reports null and ignores the payload; a failure forwards the server's code and message
 * unchanged.
 */
package com.evvifen.student.foundation.analytics;

import com.evvifen.student.foundation.Callback;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class StudyRecordCallback implements ResponseParser.ResponseCallback {
    final StudyApi owner;
    final Callback callback;

    StudyRecordCallback(StudyApi owner, Callback callback) {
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
