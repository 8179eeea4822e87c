/*
 * Handles the app key response. It first applies the optional client address and DNS switch, then
 * decodes and stores the app key, and tells the requester's listener whether a key was stored.
 */
package com.evvifen.student.loading;

import android.util.Log;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.crypto.cipher.impl.Dispatcher;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class AppKeyResponseHandler implements ResponseParser.ResponseCallback {

    private final String timestamp;
    final AppKeyRequester requester;

    AppKeyResponseHandler(AppKeyRequester requester, String timestamp) {
        this.requester = requester;
        this.timestamp = timestamp;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // This block stands apart, so a malformed ip or aliDns field never stops the app key step
        // below.
        try {
            if (response.has("ip")) {
                String ip = response.getString("ip");
                CtoApplication.getInstance().setClientAddress(ip);
            }
            if (response.has("aliDns")) {
                boolean status = true;
                String statusStr = response.getString("aliDns");
                // Only the string "0" turns DNS off; any other value turns it on.
                if ("0".equals(statusStr)) {
                    status = false;
                }
                Log.e("AppDns", "CURRENT SERVER STATUS:" + status);
                boolean isDnsEnabled = CtoApplication.getInstance().isDnsEnabled();
                // The client is rebuilt only when the setting actually changes, e.g. a stored true
                // and a server "0" give initClient(false).
                if (isDnsEnabled != status) {
                    CtoApplication.getInstance().setDnsEnabled(status);
                    ApiClient.initClient(status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String appKey = response.getString("appKey");
            Dispatcher dispatcher = new Dispatcher();
            // The decode argument is the six characters at index 2 to 7 of the request timestamp,
            // so "1234567890" gives "345678". A timestamp shorter than eight characters or a
            // missing appKey throws and ends in onAppKeyFailed.
            appKey = dispatcher.decode(appKey,
                    String.valueOf(timestamp).substring(2, 8), 1);
            CtoApplication.getInstance().setSign(appKey);
            if (requester.listener != null) {
                requester.listener.onAppKeyReceived();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (requester.listener != null) {
                requester.listener.onAppKeyFailed();
            }
        }
    }

    @Override
    public void onFailure(String responseCode, String responseMessage) {
        if (requester.listener != null) {
            requester.listener.onAppKeyFailed();
        }
    }
}
