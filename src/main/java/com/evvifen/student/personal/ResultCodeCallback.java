/*
 * Reads the server's "code" value from a parsed reply and gives it to the callback as the result,
 * so a business code arrives through onResult rather than onFailure. Request failures pass on only
 * their code, with the message dropped. A null callback makes every path do nothing.
 */
package com.evvifen.student.personal;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class ResultCodeCallback implements ResponseParser.ResponseCallback {
    final UserRepository host;
    final ResultCallbacks.Callback callback;

    ResultCodeCallback(UserRepository userRepository, ResultCallbacks.Callback callback) {
        host = userRepository;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            String resultCode=null;
            try {
                resultCode = jsonObject.getString("code");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onResult(resultCode);
            }

        } catch (Exception e) {
            // Only an exception thrown by onResult reaches here, and the same callback then also
            // receives onFailure.
            e.printStackTrace();
            if (callback != null) {
                // The localized try-again text goes in the code argument and the message is null.
                callback.onFailure(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
            }
        }
    }

    @Override
    public void onFailure(String code, String msg) {
        if (callback != null) {
            // The message is discarded; callers see only the failure code.
            callback.onFailure(code, null);
        }
    }
}
