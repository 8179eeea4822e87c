package com.evvifen.student.personal;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.JsonCallback;

import org.json.JSONObject;

/**
 * Reads the "result" string from the raw response body.
 */
class OtherResultCallback extends JsonCallback {
    final UserApiImpl host;
    final ResultCallbacks.Callback callback;

    OtherResultCallback(UserApiImpl userApiImpl, ResultCallbacks.Callback callback) {
        this.host = userApiImpl;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String text = jsonObject.getString("result");
            callback.onResult(text);
        } catch (Exception e) {
            // Invalid JSON or a missing "result" key is reported as a failure with no code or
            // message.
            e.printStackTrace();
            callback.onFailure(null, null);
        }
    }

}
