/*
 * Routes a JSON reply to a callback by its success field. "0" passes the whole object to
 * onSuccess, and every other value goes to onFailure with msg and the code. A "-3" code also shows
 * a toast through AccountToaster before onFailure runs.
 */
package com.evvifen.student.utils.net;

import com.evvifen.student.personal.account.AccountToaster;

import org.json.JSONObject;

/**
 * 检查响应信封: success为"0"时把整个对象交给onSuccess,否则以(msg, success)调用onFailure。
 * "-3"表示账号在过多设备上登录,先弹出设备限制提示。callback为null时结果被丢弃。
 */
public class ResponseParser {

    public interface ResponseCallback {
        void onSuccess(JSONObject response);

        void onFailure(String message, String code);
    }

    private final ResponseCallback callback;

    public ResponseParser(ResponseCallback callback) {
        this.callback = callback;
    }

    public void handleResponse(JSONObject response) throws Exception {
        if (callback == null) {
            return;
        }
        // optString returns an empty string when success is absent, so a missing field counts as a
        // failure with code "".
        String code = response.optString("success");
        if ("0".equals(code)) {
            callback.onSuccess(response);
        } else {
            // With a null fallback, a missing msg reaches both the toast and onFailure as null.
            String message = response.optString("msg", null);
            if ("-3".equals(code)) {
                AccountToaster.getInstance().showToast(message);
            }
            callback.onFailure(message, code);
        }
    }
}
