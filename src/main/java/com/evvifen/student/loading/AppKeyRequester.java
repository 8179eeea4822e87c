/*
 * Sends the signed app key request as an asynchronous form post. The same timestamp goes to
 * AppKeyResponseHandler, which reports back through listener.
 */
package com.evvifen.student.loading;

import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.TreeMap;

public class AppKeyRequester {
    AppKeyListener listener;

    public interface AppKeyListener {
        void onAppKeyReceived();

        void onAppKeyFailed();
    }

    public AppKeyRequester(AppKeyListener listener) {
        this.listener = listener;
    }

    public void requestAppKey() throws Exception {
        final String timestamp = ApiClient.currentTimeSeconds();
        // TreeMap keeps the parameters in key order when addSignParams receives them.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index");
        params.put("m", "getAppKey");
        params.put("time", timestamp);
        params.put("devices", "android");
        params = ApiClient.addSignParams(params, timestamp);
        JsonCallback callback = new JsonCallback(new AppKeyResponseHandler(this, timestamp));
        try {
            ApiClient.postFormAsync("https://learning.example/app.php", params, callback);
        } catch (Exception e) {
            // Only a failure to start the post lands here; errors from the timestamp or signing
            // steps propagate to the caller.
            if (listener != null) {
                listener.onAppKeyFailed();
            }
        }
    }
}
