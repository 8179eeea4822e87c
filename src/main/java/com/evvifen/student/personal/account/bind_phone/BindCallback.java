/*
 * Relays the bindMobile outcome to the presenter's view. A failure passes the message and code to
 * onBusinessFailed. Any result calls onBusinessSuccess with null, which drops the result string.
 */
package com.evvifen.student.personal.account.bind_phone;

import com.evvifen.student.foundation.ResultCallbacks;

class BindCallback implements ResultCallbacks.Callback<String> {

    final BindPhonePresenterImpl presenter;

    BindCallback(BindPhonePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(String msg, String errorCode) {
        presenter.view.onBusinessFailed(msg, errorCode);
    }

    @Override
    public void onResult(String result) {
        presenter.view.onBusinessSuccess(null);
    }
}
