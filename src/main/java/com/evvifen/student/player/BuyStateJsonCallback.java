/*
 * Parses a network response into a BuyState with Gson and passes it to the result callback. A
 * parse error delivers null instead. A network failure passes its code and message on unchanged.
 * When the listener is null, every result is dropped.
 */
package com.evvifen.student.player;

import android.text.TextUtils;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import org.json.JSONObject;

class BuyStateJsonCallback implements ResponseParser.ResponseCallback {
    final VideoRepository fragment;
    final ResultCallbacks.Callback listener;

    BuyStateJsonCallback(VideoRepository fragment, ResultCallbacks.Callback listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            String jsonResult = response.toString();
            // When the serialized text is empty, neither onResult nor onFailure is called.
            if (!TextUtils.isEmpty(jsonResult)) {
                try {
                    Gson gson = new Gson();
                    // Gson leaves fields that are missing from the JSON at their default values
                    // and throws only on malformed text or type mismatches.
                    BuyState state = gson.fromJson(jsonResult, BuyState.class);
                    if (listener != null) {
                        listener.onResult(state);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (listener != null) {
                        listener.onResult(null);
                    }
                }
            }
        } catch (Exception ex) {
            // This outer catch also covers a null response, whose toString throws, and reports
            // null just as a parse error does.
            ex.printStackTrace();
            if (listener != null) {
                listener.onResult(null);
            }
        }
    }

    @Override
    public void onFailure(String code, String msg) {
        if (listener != null) {
            listener.onFailure(code, msg);
        }
    }
}
