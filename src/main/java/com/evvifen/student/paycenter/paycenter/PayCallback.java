package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.foundation.ResultCallbacks;

/**
 * Any result, even null, counts as success. On failure, showPayFailed is always called.
 */
class PayCallback implements ResultCallbacks.Callback<Object> {
    final PayPresenterImpl presenter;

    PayCallback(PayPresenterImpl presenter) {
        this.presenter=presenter;
    }

    @Override
    public void onResult(Object o) {
        presenter.view.showPayDialog();
    }

    @Override
    public void onFailure(String message, String errorCode) {
        // The message is shown only when it is non-null.
        if (message!=null){
            presenter.view.showToast(message, false);
        }
        presenter.view.showPayFailed();
    }
}
