/*
 * Turns the parsed version reply into a HashMap<String, String> by serializing the JSONObject back
 * to text and reading it with Gson, then hands the map to the callback. Conversion errors and
 * request failures both end in onFailure(null, null), so the caller gets no error detail.
 */
package com.evvifen.student.personal;

import java.util.HashMap;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import org.json.JSONObject;

class UserVersionCallback implements ResponseParser.ResponseCallback {
    final UserApiImpl host;
    final ResultCallbacks.Callback callback;

    UserVersionCallback(UserApiImpl userApiImpl, ResultCallbacks.Callback callback) {
        this.host = userApiImpl;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            Gson gson = new Gson();
            HashMap<String, String> map = gson.fromJson(jsonObject.toString(), new HashMapTypeToken(this).getType());
            callback.onResult(map);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(null, null);
        }
    }

    @Override
    public void onFailure(String code, String msg) {
        callback.onFailure(null, null);
    }
}
