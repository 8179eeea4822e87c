/*
 * Relays the code request outcome to the presenter's view. Success calls onVCodeSent and ignores
 * the result string; a failure goes to onBusinessFailed with its message and code.
 */
package com.evvifen.student.personal.account.bind_phone;

import com.evvifen.student.foundation.ResultCallbacks;

class SendCodeCallback implements ResultCallbacks.Callback<String> {

    final BindPhonePresenterImpl presenter;

    SendCodeCallback(BindPhonePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(String msg, String errorCode) {
        presenter.view.onBusinessFailed(msg, errorCode);
    }

    @Override
    public void onResult(String result) {
        presenter.view.onVCodeSent();
    }


}
