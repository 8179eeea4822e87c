/*
 * Handles the server answer to a password login. On success it stores the entered password when
 * present, a fresh head-signature timestamp and a cleared third-platform flag, then lets
 * UserRepository parse the user and notify the caller. Failures pass straight through to the
 * caller.
 */
package com.evvifen.student.personal;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class LoginCallback implements ResponseParser.ResponseCallback {
    final UserRepository repository;
    final String savedPassword;
    final ResultCallbacks.Callback callback;

    LoginCallback(UserRepository repository, String savedPassword, ResultCallbacks.Callback callback) {
        this.repository = repository;
        this.savedPassword = savedPassword;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            // An empty or null password leaves any stored one unchanged.
            if (savedPassword != null && !"".equals(savedPassword)) {
                CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().putString("settingsPassword", savedPassword);
            }
            CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().putString("user_head_signature",
                    String.valueOf(System.currentTimeMillis()));
            CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", false);

            repository.notifyLoginResult(result, callback);

        } catch (Exception e) {
            // This also catches exceptions thrown inside notifyLoginResult, including ones from
            // callback.onResult, so the caller may then get onFailure with a null code and reason.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(null, null);
            }
        }
    }

    @Override
    public void onFailure(String code, String reason) {
        if (callback != null) {
            callback.onFailure(code, reason);
        }
    }
}
