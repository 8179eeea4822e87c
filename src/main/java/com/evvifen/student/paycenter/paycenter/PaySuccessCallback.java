/*
 * Callback whose success ends the pay flow: any result, null included, calls the view's
 * showPaySuccess, and the returned object is ignored.
 */
package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.foundation.ResultCallbacks;

/**
 * On success, calls showPaySuccess. On failure, only shows a message.
 */
class PaySuccessCallback implements ResultCallbacks.Callback<Object> {
    final PayPresenterImpl presenter;

    PaySuccessCallback(PayPresenterImpl presenter) {
        this.presenter=presenter;
    }

    @Override
    public void onResult(Object o) {
        presenter.view.showPaySuccess();
    }

    @Override
    public void onFailure(String message, String errorCode) {
        // With a null message the failure is dropped and no view method runs at all.
        if (message!=null){
            presenter.view.showToast(message, false);
        }
    }
}
