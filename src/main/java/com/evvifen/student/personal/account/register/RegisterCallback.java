/*
 * Bridges the backend register call back to the view: a result goes to onBusinessSuccess
 * unchanged, and a failure passes both strings, in order, to onBusinessFailed.
 */
package com.evvifen.student.personal.account.register;

import com.evvifen.student.foundation.ResultCallbacks;

class RegisterCallback implements ResultCallbacks.Callback<Object> {

    final RegisterPresenterImpl presenter;

    RegisterCallback(RegisterPresenterImpl presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onFailure(String errorMessage, String errorMessageDetail) {
        presenter.view.onBusinessFailed(errorMessage, errorMessageDetail);
    }

    @Override
    public void onResult(Object result) {
        presenter.view.onBusinessSuccess(result);
    }
}
