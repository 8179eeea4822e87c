/*
 * Parses the hot keyword reply. It reads hotList from the JSON object as text, converts it with
 * Gson through StringArrayTypeToken into a String array, and hands the array to the callback.
 * Request failures are forwarded to the callback unchanged.
 */
package com.evvifen.student.course.search;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import org.json.JSONObject;

class HotKeywordsResponseListener implements ResponseParser.ResponseCallback {

    final SearchDataSource dataSource;
    final ResultCallbacks.Callback<String[]> callback;

    HotKeywordsResponseListener(SearchDataSource dataSource, ResultCallbacks.Callback<String[]> callback) {
        this.dataSource = dataSource;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject object) {
        // If "hotList" is absent, the callback is never called. A parse error reports null through
        // onResult, not onFailure.
        try {
            if (object.has("hotList")) {
                Gson gson = new Gson();
                // The value is read as text and then parsed on its own; for example, ["a","b"]
                // becomes a two-element array.
                String hotList = object.getString("hotList");
                String[] hotKeywords = gson.fromJson(hotList, new StringArrayTypeToken(this).getType());
                callback.onResult(hotKeywords);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(null);
        }
    }

    @Override
    public void onFailure(String code, String message) {
        callback.onFailure(code, message);
    }
}
