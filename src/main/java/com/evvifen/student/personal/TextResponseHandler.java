/*
 * Parses raw response text into a JSONObject and passes it to the callback. Both text that is not
 * valid JSON and an error reported through onError end in onFailure(null, null), so the error
 * number and message are never passed on. The callback is not null-checked.
 */
package com.evvifen.student.personal;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseHandler;

import org.json.JSONObject;

class TextResponseHandler extends ResponseHandler {
    final UserRepository host;
    final ResultCallbacks.Callback callback;

    TextResponseHandler(UserRepository userRepository, ResultCallbacks.Callback callback) {
        host = userRepository;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            callback.onResult(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(null, null);
        }
    }

    @Override
    public void onError(int i, String message) {
        callback.onFailure(null, null);
    }
}
