/*
 * Adapts the repository's result callback to the view through the presenter's view field. Failures
 * pass on the message and error code to onBusinessFailed, and results go to onBusinessSuccess.
 */
package com.evvifen.student.personal.account.set_pwd;

import com.evvifen.student.foundation.ResultCallbacks;

class SubmitCallback implements ResultCallbacks.Callback<Object> {
    private final SetPwdPresenterImpl owner;

    SubmitCallback(SetPwdPresenterImpl setPwdPresenter) {
        owner = setPwdPresenter;
    }

    @Override
    public void onFailure(String msg, String errorCode) {
        owner.view.onBusinessFailed(msg, errorCode);
    }

    @Override
    public void onResult(Object result) {
        owner.view.onBusinessSuccess(result);
    }
}
