/*
 * Turns a successful feedback-list response into a FeedBack by mapping the whole JSON object with
 * Gson, and passes failures through unchanged.
 */
package com.evvifen.student.personal.feedback;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import org.json.JSONObject;

class ListResultCallback implements ResponseParser.ResponseCallback {
    final FeedBackApi api;
    final ResultCallbacks.Callback callback;

    ListResultCallback(FeedBackApi api, ResultCallbacks.Callback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        Gson gson = new Gson();
        // Parsing runs even when the callback is null, and a new Gson instance is made for each
        // response.
        FeedBack result = gson.fromJson(jsonObject.toString(), FeedBack.class);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public void onFailure(String s, String s1) {
        if (callback != null) {
            callback.onFailure(s, s1);
        }
    }
}
