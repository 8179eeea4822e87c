/*
 * Reads the "open" value from a parsed reply and passes it to the callback as a string; request
 * failures are forwarded with their code and message. If the callback is null, nothing is
 * reported.
 */
package com.evvifen.student.personal;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

class OpenStatusCallback implements ResponseParser.ResponseCallback {

    final UserApiImpl host;
    final ResultCallbacks.Callback callback;

    OpenStatusCallback(UserApiImpl userApi, ResultCallbacks.Callback callback) {
        this.host = userApi;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            String open = jsonObject.getString("open");
            if (callback != null) {
                callback.onResult(open);
            }
        } catch (JSONException e) {
            // A reply without an "open" key is reported with both code and message null, so the
            // caller cannot tell it apart by its arguments.
            if (callback != null) {
                callback.onFailure(null, null);
            }
        }
    }

    @Override
    public void onFailure(String code, String msg) {
        if (callback != null) {
            callback.onFailure(code, msg);
        }
    }
}
