/*
 * Reports the code request back to the presenter's view. The result string is ignored and only
 * triggers onSendSuccess, while a failure goes to onBusinessFailed.
 */
package com.evvifen.student.personal.account.find_pwd;

import com.evvifen.student.foundation.ResultCallbacks;

class VcodeCallback implements ResultCallbacks.Callback<String> {

    final FindPwdPresenterImpl presenter;

    VcodeCallback(FindPwdPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(String msg, String errorCode) {
        presenter.view.onBusinessFailed(msg, errorCode);
    }

    @Override
    public void onResult(String result) {
        presenter.view.onSendSuccess();
    }
}
