/*
 * Relays the outcome of the password-recovery submit call to the presenter's view. Any result,
 * null included, goes to showSendResult, and a failure goes to onBusinessFailed with its message
 * and error code.
 */
package com.evvifen.student.personal.account.find_pwd;

import com.evvifen.student.foundation.ResultCallbacks;

class CommitCallback implements ResultCallbacks.Callback<String> {

    final FindPwdPresenterImpl presenter;

    CommitCallback(FindPwdPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(String result) {
        if (result != null) {
            presenter.view.showSendResult(result);
        } else {
            presenter.view.showSendResult(null);
        }
    }

    @Override
    public void onFailure(String msg, String errorCode) {
        presenter.view.onBusinessFailed(msg, errorCode);
    }
}
