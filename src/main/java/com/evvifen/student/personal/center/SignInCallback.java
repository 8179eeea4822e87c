/*
 * Handles the sign-in response by showing the server's message, or the default success text when
 * there is none, and then always marks the view signed.
 */
package com.evvifen.student.personal.center;

import android.text.TextUtils;

import com.evvifen.student.foundation.ResultCallbacks.Callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到回调
 */
class SignInCallback implements Callback<JSONObject> {
    final PersonalCenterPresenter presenter;

    SignInCallback(PersonalCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(JSONObject data) {
        try {
            handleSignInResponse(data);
        } catch (Exception e) {
            e.printStackTrace();
            // A null message makes the view show its default success text.
            presenter.view.showSignInMessage(null);
        }finally {
            // Runs in every case, even after an exception, so the dialog always closes and the
            // button is always marked signed once a result arrives.
            presenter.view.onSignInSuccess();
        }
    }

    private void handleSignInResponse(JSONObject data) throws JSONException {
        // A missing or empty "msg" both send null. Only a non-empty value is shown as is.
        if (data.has("msg")) {
            String msg = data.getString("msg");
            if (TextUtils.isEmpty(msg)) {
                presenter.view.showSignInMessage(null);
            } else {
                presenter.view.showSignInMessage(msg);
            }
        } else {
            presenter.view.showSignInMessage(null);
        }
    }

    /**
     * 签到失败
     *
     * @param msg       错误信息
     * @param errorCode 错误码
     */
    @Override
    public void onFailure(String msg, String errorCode) {
        // A failed request only reaches onBusinessFailed, which hides the dialog but leaves the
        // button unsigned.
        presenter.view.onBusinessFailed(msg, errorCode);
    }
}
