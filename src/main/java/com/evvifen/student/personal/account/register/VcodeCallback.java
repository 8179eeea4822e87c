/*
 * Bridges the SMS code request back to the view: success calls onVcodeSent, discarding the result
 * string, and failure goes to onBusinessFailed with both strings.
 */
package com.evvifen.student.personal.account.register;

import com.evvifen.student.foundation.ResultCallbacks;

class VcodeCallback implements ResultCallbacks.Callback<String> {

    final RegisterPresenterImpl presenter;

    VcodeCallback(RegisterPresenterImpl presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onResult(String result) {
        presenter.view.onVcodeSent();
    }

    @Override
    public void onFailure(String errorMessage, String errorMessageDetail) {
        presenter.view.onBusinessFailed(errorMessage, errorMessageDetail);
    }
}
