/*
 * Adapts the save-favourite response to a result callback: a parsed success reports null, and a
 * failure passes the message and code through unchanged.
 */
package com.evvifen.student.personal.favourite;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class SaveRequestCallback implements ResponseParser.ResponseCallback {
    final FavouriteApi api;
    final ResultCallbacks.Callback callback;

    SaveRequestCallback(FavouriteApi api, ResultCallbacks.Callback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject object) {
        // The response object is ignored; success carries no data.
        callback.onResult(null);
    }

    @Override
    public void onFailure(String showErroInfo, String errorCode) {
        callback.onFailure(showErroInfo, errorCode);
    }
}
