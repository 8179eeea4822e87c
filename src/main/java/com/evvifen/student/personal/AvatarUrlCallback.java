/*
 * Passes the "avatarUrl" string from a parsed JSON reply to the result callback and forwards
 * request failures unchanged. If the callback is null, both paths do nothing.
 */
package com.evvifen.student.personal;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ResponseParser;

import org.json.JSONObject;

class AvatarUrlCallback implements ResponseParser.ResponseCallback {
    final UserRepository host;
    final ResultCallbacks.Callback callback;

    AvatarUrlCallback(UserRepository userRepository, ResultCallbacks.Callback callback) {
        host = userRepository;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        String avatar;
        try {
            avatar = jsonObject.getString("avatarUrl");

            if (callback != null)
                callback.onResult(avatar);
        } catch (Exception e) {
            // A missing "avatarUrl" key, or an exception thrown by onResult, lands here. The
            // localized try-again text is then passed as the code argument, with a null message.
            e.printStackTrace();
            if (callback != null)
                callback.onFailure(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
        }
    }

    @Override
    public void onFailure(String code, String msg) {
        if (callback != null) {
            callback.onFailure(code, msg);
        }
    }
}
