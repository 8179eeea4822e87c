/*
 * Relays the SMS code request result to the bind view. Success calls onCodeSent and ignores the
 * returned string, and failure passes the message and code on.
 */
package com.evvifen.student.personal.account.login;

import com.evvifen.student.foundation.ResultCallbacks;

class VerifyCodeCallback implements ResultCallbacks.Callback<String> {
    final BindPresenterImpl presenter;

    VerifyCodeCallback(BindPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(String result) {
        presenter.view.onCodeSent();
    }

    @Override
    public void onFailure(String msg, String code) {
        presenter.view.onBusinessFailed(msg, code);
    }
}
