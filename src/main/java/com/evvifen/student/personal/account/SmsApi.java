/*
 * Asks the server to send a verification code to a phone by posting form parameters, with
 * ApiClient's common parameters added. The JSON reply passes through JsonCallback to
 * VCodeCallback, which reports to the caller's callback.
 */
package com.evvifen.student.personal.account;

import android.support.annotation.NonNull;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.TreeMap;

public class SmsApi {

    public void requestVCode(@NonNull String phone, int type, ResultCallbacks.Callback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "api");
        params.put("m", "sendCode");
        params.put("mobile", phone);
        // A type of 0 leaves out checkMobile; any other type is sent as its decimal text.
        if (type != 0) {
            params.put("checkMobile", String.valueOf(type));
        }
        ApiClient.postFormAsync("https://app.example/app.php",
                ApiClient.addCommonParams(params), new JsonCallback(new VCodeCallback(this, callback)));
    }
}
